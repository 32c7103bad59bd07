/*
 * Tests the new-user package offered on the first start of MainActivity. One test opens the
 * package, waits until the claim closes the dialog, and checks that the server credited 880 cents
 * and 1000 coins. It also checks that the video page's toast box shows both amounts, that the show
 * flag is stored as false, and that a second start shows no new dialog. The other test stops the
 * server so the claim fails, then uses the revealed close button to end the offer without any
 * payout. Dialogs are counted through Robolectric's record of every dialog shown.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.fragment.MainVideoFragment;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.NewUserPackageDialog;

public class NewUserTest extends AppTestBase {




    /**
     * Counts every NewUserPackageDialog shown since the test began, so a second offer would raise
     * the count above 1.
     */
    private static long packagesShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NewUserPackageDialog).count();
    }

    /** The +8.8 card in the video page's toast box, or null while it holds none. */
    private static String videoToast(MainActivity main, int id) {
        // Only the first MainVideoFragment found is read; with none the method returns null.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainVideoFragment) {
                View box = ((MainVideoFragment) f).getView().findViewById(R.id.layout_reward_toast);
                TextView row = box.findViewById(id);
                // Returns null both when the toast box is hidden and when the box has no view with
                // that id.
                return box.getVisibility() == View.VISIBLE && row != null ? row.getText().toString() : null;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchOffersTheNewUserPackageOnce() throws Exception {
        int cash = server.getCashCents();
        int coins = server.getCoins();
        MainActivity main = startMain().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewUserPackageDialog);
        assertTrue(dialog.isShowing());
        assertEquals(1, packagesShown());

        // Opening swaps the cover layout for the content layout at once, before the claim's reply
        // arrives.
        dialog.findViewById(R.id.envelopes_open_btn).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.envelopes_cover_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.envelopes_content_layout).getVisibility());
        // The dialog closes itself only once the claim has finished, so the balances are checked
        // after this wait.
        waitFor("the claim", () -> !dialog.isShowing());
        assertEquals(cash + 880, server.getCashCents());
        assertEquals(coins + 1000, server.getCoins());
        assertEquals("+8.8\u5143", videoToast(main, R.id.reward_toast_cash_tv));
        assertEquals("+1000", videoToast(main, R.id.reward_toast_coin_tv));
        // The flag defaults to true here, so false proves the app wrote it.
        assertFalse(prefs().getBoolean("SP_IS_SHOW_NEW_USER", true));

        // The next start offers nothing.
        while (shadowOf((Application) context).getNextStartedActivity() != null) {
        }
        // Robolectric's queue of started activities has just been emptied, so this start is not
        // mistaken for one left over from the first.
        startMain();
        // Still 1, because the stored flag keeps the second start from showing the dialog.
        assertEquals(1, packagesShown());
    }

    @Test
    public void failedClaimRevealsTheCloseButtonWhichEndsTheOffer() throws Exception {
        MainActivity main = startMain().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View close = dialog.findViewById(R.id.img_pkg_close);
        // The close button stays hidden until a claim fails.
        assertEquals(View.GONE, close.getVisibility());
        // With the server down, the claim request fails and the dialog takes its failure path.
        server.stop();
        dialog.findViewById(R.id.envelopes_open_btn).performClick();
        waitFor("the close button", () -> close.getVisibility() == View.VISIBLE);
        assertEquals("\u9886\u53d6\u5931\u8d25", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        close.performClick();
        assertFalse(dialog.isShowing());
        assertNull(videoToast(main, R.id.reward_toast_cash_tv)); // nothing was paid
        // The flag is stored as false even though nothing was paid, so a failed claim followed by
        // close also ends the offer.
        assertFalse(prefs().getBoolean("SP_IS_SHOW_NEW_USER", true));
    }
}

/*
 * Starts MainActivity, the home shell, against the fake server and checks its tabs, balance bars,
 * withdraw tips, red dots, to-do guide, permission request, back-to-exit and its reactions to each
 * type of app EventBus event. Helpers read views by id, walk the tab strip to pair each tab title
 * with the pager adapter's fragment, and count the event logs the server received under an action.
 * Timing drives most checks: run(ms) covers count-ups and timers, waitFor polls for network
 * results that arrive asynchronously, and Thread.sleep is used where the shell or xUtils reads the
 * wall clock. Each test starts the activity itself, after setting the server state it needs.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.base.BaseFragmentAdapter;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.model.EventBus;
import app.model.ItemInfo;

public class HomeShellTest extends AppTestBase {



    /**
     * Assigned by each test from startMain; every helper reads views through it, so helpers work
     * only after that assignment.
     */
    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The event logs with this action that reached the server. */
    private int logs(String action) {
        int n = 0;
        // Scans every request logged so far, so within a test a count can only grow; waits
        // therefore compare against exact totals.
        for (JsonObject log : server.requests("/applog/event")) {
            n += action.equals(log.get("action").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private int page() {
        return ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem();
    }

    /**
     * Depth-first walk that collects the main_tab_text views in layout order, which is the tab
     * order; once such a view is found, its children are not searched.
     */
    private static void tabTitles(View view, List<String> out) {
        if (view.getId() == R.id.main_tab_text) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tabTitles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The tab layout's first child holds one child per tab, so index is the tab's position,
     * matching the pager page.
     */
    private void tapTab(int index) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** Each tab's title with its page's fragment. */
    private String tabs() {
        List<String> titles = new ArrayList<>();
        tabTitles(main.findViewById(R.id.main_tab), titles);
        BaseFragmentAdapter adapter = (BaseFragmentAdapter) ((ViewPager) main.findViewById(R.id.main_vp)).getAdapter();
        // Titles and pages must match one to one, or the pairing below would attach a title to the
        // wrong fragment.
        assertEquals(titles.size(), adapter.getCount());
        for (int i = 0; i < titles.size(); i++) {
            // Each entry becomes title=FragmentClass, so the whole layout is compared as one
            // string, e.g. the video tab paired with MainVideoFragment.
            titles.set(i, titles.get(i) + "=" + adapter.getItem(i).getClass().getSimpleName());
        }
        return titles.toString();
    }

    @Test
    public void homeShowsFourTabsCountsBalancesUpAndShowsTipsDotsAndGuide() throws Exception {
        // Cash is given in cents: 5000 cents appear in the bar as 50.00 followed by the currency
        // sign, and 20000 coins as 20000.
        server.setBalances(5000, 20000);
        main = startMain().get();
        // Gives the first balance load and its count-up time to finish before the bars are read.
        run(3000);
        assertEquals("[\u89c6\u9891=MainVideoFragment, \u4efb\u52a1=MainTaskFragment, \u6253\u5361=MainClockFragment, "
                + "\u6211\u7684=MainMineFragment]", tabs());
        assertEquals("50.00\u5143", text(R.id.quiz_total_price_tv));
        assertEquals("20000", text(R.id.quiz_total_price_yb_tv));
        // The tips of the first withdrawable amounts; pages 2 and 3 hide them with the bars.
        assertTrue(shown(R.id.tv_red_tx_tips) && shown(R.id.tv_yb_tx_tips));
        assertEquals("\u53ef\u63d0\u73b00.3\u5143", text(R.id.tv_red_tx_tips));
        assertEquals("\u53ef\u5151\u63620.1\u5143", text(R.id.tv_yb_tx_tips));
        // The third tab (index 2) is a page on which both bars and both tips are hidden; going
        // back to page 0 shows them again.
        tapTab(2);
        assertEquals(2, page());
        assertFalse(shown(R.id.tv_red_tx_tips) || shown(R.id.title_bar) || shown(R.id.title_yb_bar));
        tapTab(0);
        assertTrue(shown(R.id.tv_red_tx_tips) && shown(R.id.title_bar) && shown(R.id.title_yb_bar));

        // Nothing to claim yet: no dots, and the to-do guide hides after 30 s (on the task page,
        // where no ball lap refreshes it).
        assertFalse(shown(R.id.main_task_dot) || shown(R.id.main_clock_dot));
        assertEquals("\u518d\u770b5\u6b21\u5e7f\u544a\u5b8c\u6210\u4eca\u65e5\u6253\u5361", text(R.id.tv_clock_tips));
        assertTrue(shown(R.id.tv_clock_tips));
        tapTab(1);
        // On the task page no ball lap refreshes the guide, so 30 s of timers are enough to hide
        // it.
        run(30000);
        assertFalse(shown(R.id.tv_clock_tips));

        // Five videos make a task claimable, five ads the day and its clock-ins; event 8 shows the dots
        // and the claim guide, which stays.
        for (int i = 0; i < 5; i++) {
            NetRequestUtil.getInstance().postEventLog("video", "video_action_video_play", "", "");
            NetRequestUtil.getInstance().postEventLog("ad", "ad", "", "");
        }
        // The dots come from counts the server keeps from these logs, so all logs must have
        // reached it before event 8 asks for them.
        waitFor("the logs", () -> logs("ad") == 5 && logs("video_action_video_play") >= 5);
        EventBus.getInstance().post(new ItemInfo().setType(8));
        waitFor("the dots", () -> shown(R.id.main_task_dot) && shown(R.id.main_clock_dot));
        // One claimable task on the task dot and two claimable clock-ins on the clock dot.
        assertEquals("1", text(R.id.main_task_dot));
        assertEquals("2", text(R.id.main_clock_dot));
        assertEquals("\u6253\u5361\u5956\u52b1\u53ef\u4ee5\u9886\u53d6\u5566", text(R.id.tv_clock_tips));
        // 31 s is past the 30 s after which the plain guide hid, proving that the claim guide is
        // not hidden by that timer.
        run(31000);
        assertTrue(shown(R.id.tv_clock_tips));

        // Event 1 counts both balances up from the shown values to the server's new ones.
        server.setBalances(8000, 30000);
        EventBus.getInstance().post(new ItemInfo().setType(1));
        // Waits only until the cash text changes, i.e. until the count-up has started but before
        // it is over.
        waitFor("the count-up", () -> !text(R.id.quiz_total_price_tv).equals("50.00\u5143"));
        float shownCash = Float.parseFloat(text(R.id.quiz_total_price_tv).replace("\u5143", ""));
        int shownCoins = Integer.parseInt(text(R.id.quiz_total_price_yb_tv));
        // Mid-way values lie strictly between the old and new balances: cash between 50 and 80,
        // coins between 20000 and 30000.
        assertTrue(shownCash > 50 && shownCash < 80);
        assertTrue(shownCoins > 20000 && shownCoins < 30000);
        run(3000);
        assertEquals("80.00\u5143", text(R.id.quiz_total_price_tv));
        assertEquals("30000", text(R.id.quiz_total_price_yb_tv));
        // After the count-up, the final cash amount, 80, is stored in preferences under
        // SP_LAST_AMOUNT.
        assertEquals(80f, prefs().getFloat("SP_LAST_AMOUNT", 0), 0.001);
    }

    @Test
    public void auditModeShowsVideoAndSettingsWithoutBarsPermissionOrNotification() throws Exception {
        // Audit mode comes from the server, and the shell stores it in preferences, as checked
        // below.
        server.setAudit(true);
        server.setBalances(5000, 20000);
        main = startMain().get();
        run(1000);
        assertTrue(prefs().getBoolean("SP_IS_AUDIT", false));
        // Only two tabs remain, and the last one shows MainSettingFragment instead of
        // MainMineFragment.
        assertEquals("[\u89c6\u9891=MainVideoFragment, \u6211\u7684=MainSettingFragment]", tabs());
        assertFalse(shown(R.id.title_bar) || shown(R.id.title_yb_bar) || shown(R.id.tv_red_tx_tips) || shown(R.id.tv_yb_tx_tips));
        assertFalse(shown(R.id.main_task_dot) || shown(R.id.main_clock_dot) || shown(R.id.tv_clock_tips));
        // No notification is posted and no permission is requested in audit mode.
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(shadowOf(main).getLastRequestedPermission());
        // The "show" log accompanies the permission request in the other tests, so its absence
        // confirms that no request was made.
        assertEquals(0, logs("show"));
    }

    @Test
    public void permissionRequestAndItsResultAreLogged() throws Exception {
        main = startMain().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The phone-state request uses code 2000; the results below must be passed back with the
        // same code for the shell to log them.
        assertEquals(2000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        waitFor("the show log", () -> logs("show") == 1);
        // The result callback is invoked directly: a denial logs "refuse" once, and a later grant
        // logs "agree" once.
        main.onRequestPermissionsResult(2000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("the refuse log", () -> logs("refuse") == 1);
        main.onRequestPermissionsResult(2000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the agree log", () -> logs("agree") == 1);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        main = startMain().get();
        // The first press only shows the press-again toast and keeps the activity open.
        main.onBackPressed();
        assertEquals("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The activity reads the wall clock.
        Thread.sleep(2100);
        // After the 2.1 s sleep the earlier press no longer counts, so this press again shows the
        // toast instead of exiting.
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press comes within 2 s of the previous one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void introGuideAndBalanceTapsOpenMineWithTheBalanceType() throws Exception {
        main = startMain().get();
        // Balances load with the server's defaults first, below the 0.3 threshold that the guide
        // needs.
        run(3000);
        // Below 0.3 yuan there is no guide.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The guide is added as an extra child of the decor view, so the child count shows whether
        // it is on screen.
        int layers = decor.getChildCount();
        main.showIntroGuide();
        assertEquals(layers, decor.getChildCount());
        server.setBalances(5000, 20000);
        // Event 1 reloads the balances from the server, now 50.00 in cash, which is enough for the
        // guide.
        post(new ItemInfo().setType(1));
        run(3000);
        main.showIntroGuide();
        assertEquals(layers + 1, decor.getChildCount());
        waitFor("the guide log", () -> logs("new_user_package_withdraw_show") == 1);
        // Tapping the guide removes it and opens Mine (page 3) on target tab 1.
        decor.getChildAt(layers).performClick();
        assertEquals(layers, decor.getChildCount());
        assertEquals(3, page());
        assertEquals(1, main.getTargetTab());

        // Event 6 returns to the video page, where the coin tip shows again.
        post(new ItemInfo().setType(6));
        assertEquals(0, page());
        assertTrue(shown(R.id.tv_yb_tx_tips));
        // The coin bar opens Mine as well, but on target tab 2.
        main.findViewById(R.id.main_to_mine_yb_layout).performClick();
        assertEquals(3, page());
        assertEquals(2, main.getTargetTab());
        // The tap ends the withdraw tips until the next start.
        post(new ItemInfo().setType(6));
        assertFalse(shown(R.id.tv_red_tx_tips) || shown(R.id.tv_yb_tx_tips));
        // xUtils drops a click that follows the last within 300 ms of the wall clock.
        Thread.sleep(300);
        main.findViewById(R.id.main_to_mine_layout).performClick();
        assertEquals(3, page());
        assertEquals(1, main.getTargetTab());
        // Each balance bar tap is logged once under its own action.
        waitFor("the tap logs", () -> logs("gold_withdraw_click") == 1 && logs("package_withdraw_click") == 1);
    }

    @Test
    public void eventsSwitchPagesShowRewardsTipsAndPulses() throws Exception {
        main = startMain().get();
        // The page's own toast box (the video and task pages have theirs under the same id).
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup toast = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        assertEquals(R.id.layout_reward_toast, toast.getId());
        // Event 2 switches to the Mine page.
        post(new ItemInfo().setType(2));
        assertEquals(3, page());
        // Event 7 returns to the video page and shows the toast with the given cash and coin
        // texts.
        post(new ItemInfo().setType(7).setRewardText("+0.3\u5143").setCoinText("+100"));
        assertEquals(0, page());
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("+0.3\u5143", ((TextView) toast.findViewById(R.id.reward_toast_cash_tv)).getText().toString());
        assertEquals("+100", ((TextView) toast.findViewById(R.id.reward_toast_coin_tv)).getText().toString());
        // The toast hides on its own within 2.5 s.
        run(2500);
        assertEquals(View.GONE, toast.getVisibility());
        post(new ItemInfo().setType(2));
        // Event 10 without reward text leaves the toast hidden; with text it shows the toast and
        // leaves the page at 3.
        post(new ItemInfo().setType(10));
        assertEquals(View.GONE, toast.getVisibility());
        post(new ItemInfo().setType(10).setRewardText("+0.5\u5143"));
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals(3, page());

        // 3 plays the reward animation.
        post(new ItemInfo().setType(3));
        // The reward animation is checked after 500 ms of run time, when it is playing.
        run(500);
        assertTrue(((LottieAnimationView) main.findViewById(R.id.quiz_reward_pkg_anim)).isAnimating());

        // 5 shows or hides both tips whatever the page.
        post(new ItemInfo().setType(5).setEnabled(true));
        assertTrue(shown(R.id.tv_red_tx_tips) && shown(R.id.tv_yb_tx_tips));
        post(new ItemInfo().setType(5).setEnabled(false));
        assertFalse(shown(R.id.tv_red_tx_tips) || shown(R.id.tv_yb_tx_tips));

        // 9 pulses the coin bar (priority 2) once the 2.5 s count-up is over.
        post(new ItemInfo().setType(6));
        View coinBar = main.findViewById(R.id.title_yb_bar);
        post(new ItemInfo().setType(9).setPriority(2));
        // At 2.3 s the count-up is still running, so the coin bar keeps its normal scale of 1.
        run(2300);
        assertEquals(1f, coinBar.getScaleX(), 0f);
        // At 2.8 s, past the 2.5 s count-up, the pulse has started and the bar is scaled up.
        run(500);
        assertTrue(coinBar.getScaleX() > 1f);
    }

    /**
     * Posts an event, then runs 50 ms so the shell has handled it before the next assertion.
     */
    private void post(ItemInfo event) throws InterruptedException {
        EventBus.getInstance().post(event);
        run(50);
    }
}

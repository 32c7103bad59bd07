/*
 * Drives the app's dialogs inside a Robolectric activity and checks the texts they show, how they
 * can be closed and which callbacks their buttons fire. The test object is itself the login,
 * withdraw-tips and pair callback: every callback appends a token to the shared calls list, and
 * each test ends by comparing that list with the expected sequence, so the order of taps is part
 * of what is checked. Before every test, xUtils is initialised and a set-up activity is built,
 * because the dialogs log events and need an activity to show in.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bralerex.yuekan.net.response.video.VideoBallRewardInfo;
import com.bralerex.yuekan.net.response.video.VideoTaskProfitInfoResponse;
import com.bralerex.yuekan.utils.ClickUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.x;

import app.callback2.PairCallback;
import app.dialog.LoginDialog;
import app.dialog.NetLessDialog;
import app.dialog.NewUserPackageDialog;
import app.dialog.NoNetDialog;
import app.dialog.RedBallRewardDialog;
import app.dialog.WithdrawTipsDialog;

/**
 * Implementing the three callback interfaces lets every dialog under test report into one list, so
 * a single assertion checks both which callbacks ran and their order.
 */
public class DialogsTest extends AppTestBase
        implements LoginDialog.LoginCallback, WithdrawTipsDialog.WithdrawTipsCallback, PairCallback {

    private Activity activity;
    /**
     * Holds the callback tokens in arrival order; JUnit makes a new test instance per test method,
     * so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        x.Ext.init((Application) context); // the dialogs post event logs
        // setup() takes the activity through create, start and resume, so dialogs built on it can
        // be shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void netDialogsKeepTheLayoutTextsUnlessGivenAndOnlyTheCloseRowListens() {
        // Both net dialogs share this listener, so the final check expects exactly two "close"
        // entries, one per click on a close row.
        View.OnClickListener close = v -> calls.add("close");
        NoNetDialog noNet = new NoNetDialog(activity, close);
        noNet.show();
        assertEquals("网络连接失败，请检查网络后重新打开", text(noNet, R.id.tv_msg));
        assertEquals("退出应用", text(noNet, R.id.tv_btn_sure));
        // The sure button keeps its layout text but gets no listener; only close_app_but is wired
        // to the given listener.
        assertFalse(noNet.findViewById(R.id.tv_btn_sure).hasOnClickListeners());
        // Back and outside taps are both disabled, so the close row is the only way out of the
        // dialog.
        assertFalse(shadowOf(noNet).isCancelable() || shadowOf(noNet).isCancelableOnTouchOutside());
        noNet.findViewById(R.id.close_app_but).performClick();

        // The texts are read without calling show(), so the constructor has already set them; the
        // four-argument form replaces both layout texts.
        NoNetDialog given = new NoNetDialog(activity, "没有网络", "重试", close);
        assertEquals("没有网络", text(given, R.id.tv_msg));
        assertEquals("重试", text(given, R.id.tv_btn_sure));

        // An empty message does not blank the view: the layout's own text stays.
        NetLessDialog netLess = new NetLessDialog(activity, "", close);
        assertEquals("网络不稳定，请检查网络后重新打开", text(netLess, R.id.tv_msg));
        assertEquals("退出应用", text(netLess, R.id.tv_btn_sure));
        assertFalse(netLess.findViewById(R.id.tv_btn_sure).hasOnClickListeners());
        assertFalse(shadowOf(netLess).isCancelable() || shadowOf(netLess).isCancelableOnTouchOutside());
        netLess.findViewById(R.id.close_app_but).performClick();
        assertEquals(Arrays.asList("close", "close"), calls);
    }

    @Test
    public void loginDialogConfirmsOnlyWithConsent() throws Exception {
        // The consent box is left unticked, so the button closes the dialog and reports
        // onLoginCancelled instead of confirming.
        LoginDialog unticked = new LoginDialog(activity, this);
        unticked.show();
        unticked.findViewById(R.id.rl_dialog_btn).performClick();
        assertFalse(unticked.isShowing());

        LoginDialog ticked = new LoginDialog(activity, this);
        ticked.show();
        // Ticking login_confirm_cb first turns the same button tap into onLoginConfirmed.
        ticked.findViewById(R.id.login_confirm_cb).performClick();
        // tap waits first, so ClickUtils does not drop this button tap as too close to the
        // previous one.
        tap(ticked, R.id.rl_dialog_btn);
        assertFalse(ticked.isShowing());
        assertEquals(Arrays.asList("cancelled", "confirmed"), calls);
    }

    @Test
    public void withdrawTipsDialogReportsCloseOrConfirmAndBackReportsNothing() {
        WithdrawTipsDialog red = new WithdrawTipsDialog(activity, 1, "+0.30元", this);
        red.show();
        red.findViewById(R.id.img_dialog_close).performClick();
        assertFalse(red.isShowing());

        WithdrawTipsDialog coins = new WithdrawTipsDialog(activity, 2, "+100元宝", this);
        coins.show();
        // Back closes the dialog without any callback, which is why three dialogs leave only two
        // tokens.
        coins.onBackPressed();
        assertFalse(coins.isShowing());
        WithdrawTipsDialog again = new WithdrawTipsDialog(activity, 2, "+100元宝", this);
        again.show();
        // The main button reports onConfirmClicked, after the close icon's onCloseClicked from the
        // first dialog.
        again.findViewById(R.id.rl_dialog_btn).performClick();
        assertFalse(again.isShowing());
        assertEquals(Arrays.asList("close", "confirm"), calls);
    }

    @Test
    public void redBallDialogClaimsWithTheAdOrDirectlyByTypeAndToPlay() throws Exception {
        // Shared tail of the JSON for both reward models: ad result id ad1, general result id g1
        // and a profit; each case puts its own to_play or ret_code field in front.
        String ids = "\"adv_resultid\":\"ad1\",\"general_resultid\":\"g1\",\"general_account_profit\":\"0.05\"}";
        // The red ball, tapped by the user (to_play 0): the link claims without the ad.
        RedBallRewardDialog tapped = new RedBallRewardDialog(activity,
                json("{\"to_play\":0," + ids, VideoBallRewardInfo.class), 2, null, "", 1, this);
        tapped.show();
        // The main button claims through the ad: onTextPair records ad1 with the active
        // floating-ball location.
        tap(tapped, R.id.rl_dialog_btn);
        // The link claims without the ad, so onText records g1 alone.
        tap(tapped, R.id.tv_home_ball_only);
        // Back is ignored here, so this dialog stays open; the next case builds a new one.
        tapped.onBackPressed();
        assertTrue("back is swallowed", tapped.isShowing());
        // Popped up by itself (to_play 1): the link goes through the ad as well.
        tap(new RedBallRewardDialog(activity, json("{\"to_play\":1," + ids, VideoBallRewardInfo.class), 2, null, "", 1, this),
                R.id.tv_home_ball_only);
        // A task reward: the profit info fills it only when its ret_code is 1.
        RedBallRewardDialog task = new RedBallRewardDialog(activity, null, 0,
                json("{\"ret_code\":1," + ids, VideoTaskProfitInfoResponse.class), "task", 2, this);
        // For a task reward the main button pairs ad1 with the mission location, and the link then
        // reports g1.
        tap(task, R.id.rl_dialog_btn);
        tap(task, R.id.tv_home_ball_only);
        // With ret_code 0 the profit info does not fill the dialog, so the link reports a null id,
        // recorded as "null".
        tap(new RedBallRewardDialog(activity, null, 0,
                json("{\"ret_code\":0," + ids, VideoTaskProfitInfoResponse.class), "task", 2, this), R.id.tv_home_ball_only);
        // Six tokens in tap order: two from the user-tapped ball, one from the popped-up ball, two
        // from the filled task and one from the unfilled task.
        assertEquals(Arrays.asList("ad1@floating_ball_active_rewardvideo", "g1", "ad1@floating_ball_obtive_rewardvideo",
                "ad1@mission_rewardvideo", "g1", "null"), calls);
    }

    @Test
    public void newUserPackageDialogReportsItsDismissal() {
        // The callback's success flag picks the token, so a plain dismiss has to report false to
        // give "dismissed".
        NewUserPackageDialog dialog = new NewUserPackageDialog(activity, "")
                .setCallback((success, requestId) -> calls.add(success ? "claimed" : "dismissed"));
        dialog.show();
        dialog.dismiss();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("dismissed"), calls);
    }

    @Override public void onLoginConfirmed() { calls.add("confirmed"); }
    @Override public void onLoginCancelled() { calls.add("cancelled"); }
    @Override public void onConfirmClicked() { calls.add("confirm"); }
    @Override public void onCloseClicked() { calls.add("close"); }
    /**
     * String.valueOf turns a null id into the text "null" instead of failing, so a missing id can
     * still be asserted.
     */
    @Override public void onText(String resultId) { calls.add(String.valueOf(resultId)); }
    @Override public void onTextPair(String resultId, String adLocation) { calls.add(resultId + "@" + adLocation); }

    /**
     * Gson fills only the fields named in the string; all other fields keep their defaults.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Used for every tap that may come within the click guard of an earlier tap in the same test.
     */
    private void tap(Dialog dialog, int id) throws InterruptedException {
        run(600); // ClickUtils refuses taps closer than 500 ms
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

/*
 * Runs the video tab of MainActivity against the stub server. It checks the feed fragment, the
 * small (audit) mode, the red ball's laps and round reward, the treasure box and the danmu rows.
 * start marks the user as returning, launches MainActivity and finds MainVideoFragment. pass and
 * passUntil advance the main looper in 250 ms steps so the count-downs tick, while the ball's
 * progress, lap text and animators are read through reflection on private fields. Where a block is
 * measured by the wall clock, ad tests sleep in real time, and letAdsFill clears the global
 * no-fill switch after each test.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.fragment.MainVideoFragment;
import com.bralerex.yuekan.widget.FloatingView2;
import com.bytedance.sdk.dp.DPDrawFragment;
import com.xiangzi.adsdk.core.XzAdSdkManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.dialog.HomeBoxDialog;
import app.dialog.RedBallRewardDialog;
import app.model.EventBus;
import app.model.ItemInfo;
import io.reactivex.disposables.Disposable;

/**
 * The video tab (MainActivity's first page) against the server replacement: the feed, the red
 * ball (data.json: 3 laps of 15 s, 1 cent a lap, 5 cents direct or 30 cents + 200 coins with the
 * ad), the treasure box (60 coins) and the danmu rows.
 */
public class VideoTabTest extends AppTestBase {

    /**
     * The three fields are set by start; a test that restarts the app calls start again, which
     * replaces them.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MainVideoFragment video;

    @After
    public void letAdsFill() {
        XzAdSdkManager.get().setNoFill(false);
    }

    /** Starts the app as a returning user, so no new-user dialog lies over the video tab. */
    private void start() throws InterruptedException {
        // false skips the new-user dialog, and commit writes synchronously so the flag is in place
        // before startMain.
        prefs().edit().putBoolean("SP_FIRST_ENTER", false).commit();
        controller = startMain();
        main = controller.get();
        // If several MainVideoFragment instances are attached, the last one found wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainVideoFragment) {
                video = (MainVideoFragment) f;
            }
        }
    }

    /** Lets ms of app time pass in coarse steps (the count-downs tick on the main looper). */
    private void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 250) {
            quiet();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A few ms of real sleep per step let network answers arrive; 1000 ms of app time is 4
            // steps.
            Thread.sleep(3);
        }
    }

    /** Like waitFor, in coarse steps of app time; fails after maxMs of it. */
    private void passUntil(String what, long maxMs, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, and the loop fails once maxMs of app time has
        // passed; for example, maxMs 10000 allows 40 steps.
        for (long t = 0; !condition.getAsBoolean(); t += 250) {
            assertTrue("no " + what + " within " + maxMs + " ms", t < maxMs);
            pass(250);
        }
    }

    private View view(int id) {
        return video.getView().findViewById(id);
    }

    private FloatingView2 ball() {
        // Null in small mode, where the test expects no ball.
        return ReflectionHelpers.getField(video, "floatingView");
    }

    private int ring() {
        return ReflectionHelpers.getField(ball(), "progress");
    }

    private String laps() {
        return ReflectionHelpers.getField(ball(), "cirCount");
    }

    /** The text of a row of the reward card (cash or coins) while it shows, else null. */
    private String rewardRow(int textId) {
        View card = view(R.id.layout_reward_toast);
        TextView text = card.findViewById(textId);
        // A row counts as shown only if the card, the text and the text's parent row are all
        // visible; otherwise the method returns null, which tests use to assert that a row is
        // hidden.
        return card.getVisibility() == View.VISIBLE && text != null && ((View) text.getParent()).getVisibility() == View.VISIBLE
                ? text.getText().toString() : null;
    }

    private void tab(int index) {
        ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(index, false);
    }

    private RedBallRewardDialog roundDialogOnTap() throws InterruptedException {
        // Allows up to 80 s of app time, since three 15 s laps take about 45 s once the ball runs.
        passUntil("full round", 80000, () -> "3/3".equals(laps()));
        tap(ball());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedBallRewardDialog);
        return (RedBallRewardDialog) ShadowDialog.getLatestDialog();
    }

    private static int channelType(Fragment feed) {
        // channelType is read from the feed's private params field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(feed, "params"), "channelType");
    }

    @Test
    public void videoTabShowsTheFeedInItsContainer() throws Exception {
        start();
        Fragment feed = video.getChildFragmentManager().findFragmentById(R.id.fl_video_container);
        assertTrue(feed instanceof DPDrawFragment);
        // The feed must be both resumed and marked visible to the user.
        assertTrue(feed.isResumed() && feed.getUserVisibleHint());
        // The value is 2 in normal mode, while the audit test expects 1.
        assertEquals(2, channelType(feed));
        assertEquals(View.GONE, view(R.id.view_top).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.cb_dm_tips_switch).getVisibility());
        assertTrue(ball().isShowing());
    }

    @Test
    public void smallModeUsesTheOtherChannelAndHidesBallBoxAndDanmu() throws Exception {
        server.setAudit(true);
        start();
        Fragment feed = video.getChildFragmentManager().findFragmentById(R.id.fl_video_container);
        assertEquals(1, channelType(feed));
        assertEquals(View.VISIBLE, view(R.id.view_top).getVisibility());
        assertNull(ball());
        // 130 s passes the two-minute box delay and several lap lengths, yet the cash stays at its
        // starting 20 cents.
        pass(130000);
        assertEquals(View.GONE, view(R.id.cb_dm_tips_switch).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_home_box_timer).getVisibility());
        assertEquals(View.GONE, view(R.id.quiz_top_scoll_tips1).getVisibility());
        assertEquals(20, server.getCashCents());
    }

    @Test
    public void redBallFillsLapByLapThenTheRoundRewardPopsAndIsClaimed() throws Exception {
        List<Integer> events = new ArrayList<>();
        // Records the type of each ItemInfo posted on the bus; the first lap must end with types 1
        // and then 9.
        Disposable bus = EventBus.getInstance().observeByClass(ItemInfo.class).subscribe(e -> events.add(e.getType()));
        start();
        waitFor("ball", () -> ring() > 0);
        pass(6000);
        // After 6 s of a 15 s lap the ring is near 40 percent, and the band from 35 to 65 allows
        // for start-up delay.
        assertTrue("ring at " + ring(), ring() >= 35 && ring() <= 65);
        assertEquals("0/3", laps());
        tap(ball());
        assertEquals("再转3圈领取大额红包哦~", ShadowToast.getTextOfLatestToast());

        passUntil("first lap", 10000, () -> "1/3".equals(laps()));
        assertEquals("+0.01", ReflectionHelpers.getField(ball(), "profitText"));
        // One lap pays 1 cent, taking the balance from 20 to 21.
        assertEquals(21, server.getCashCents());
        assertEquals(List.of(1, 9), events.subList(events.size() - 2, events.size()));
        bus.dispose();

        passUntil("full round", 60000, () -> "3/3".equals(laps()));
        assertEquals(100, ring());
        assertEquals(View.VISIBLE, (int) ReflectionHelpers.getField(ball(), "readyVisibility"));
        pass(9000);
        // The round dialog must not have popped by 9 s after the round fills, and it must have
        // popped by 10.5 s.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RedBallRewardDialog);
        pass(1500);
        RedBallRewardDialog dialog = (RedBallRewardDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        tap(dialog.findViewById(R.id.tv_home_ball_only));
        assertFalse(dialog.isShowing());
        waitFor("cash toast", () -> "+5".equals(rewardRow(R.id.reward_toast_cash_tv)));
        // The balance after the round is 22 cents, and the direct claim adds 5, for 27.
        assertEquals(22 + 5, server.getCashCents());
        waitFor("next round", () -> "0/3".equals(laps()));
        pass(3000);
        // The next round starts over from 0/3, and its ring grows again.
        assertTrue(ring() > 0 && ring() < 100);
    }

    @Test
    public void ballPausesWithTheVideoAndWhileItsTabIsHidden() throws Exception {
        start();
        waitFor("ball", () -> ring() > 0);
        int before = ring();
        tab(1);
        pass(5000);
        // The ring does not advance while the task tab is showing.
        assertEquals(before, ring());
        assertFalse(ball().isShowing());
        tab(0);
        pass(2000);
        assertTrue(ball().isShowing());
        assertTrue(ring() > before);

        // Pausing the activity also halts the ring.
        controller.pause();
        before = ring();
        pass(5000);
        assertEquals(before, ring());
        controller.resume();
        pass(2000);
        assertTrue(ring() > before);
    }

    @Test
    public void failedAdHoldsTheClaimFiveSecondsThenTheAdPaysAndTheGuideShowsOnce() throws Exception {
        // 30 cents plus the 2 cents the round's laps pay gives 32 before the claim, then 62 after
        // the 30-cent ad reward.
        server.setBalances(30, 0);
        start();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The count of decor children is taken before the round, so an overlay added by the claim
        // can be detected.
        int layers = decor.getChildCount();
        RedBallRewardDialog dialog = roundDialogOnTap();

        XzAdSdkManager.get().setNoFill(true);
        tap(dialog.findViewById(R.id.rl_dialog_btn));
        waitFor("ad failure", () -> "广告播放失败，请5秒后再试".equals(ShadowToast.getTextOfLatestToast()));
        long failedAt = System.currentTimeMillis();
        XzAdSdkManager.get().setNoFill(false);
        tap(dialog.findViewById(R.id.rl_dialog_btn));
        // The 5 s block is measured from the failure, so 3 or 4 s remain at this tap.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("正在准备广告，请[34]秒后再试"));
        assertTrue(dialog.isShowing());
        assertEquals(32, server.getCashCents());

        // The hold counts wall-clock time.
        Thread.sleep(Math.max(0, failedAt + 5000 - System.currentTimeMillis()));
        tap(dialog.findViewById(R.id.rl_dialog_btn));
        waitFor("cash and coin toast", () -> "+200".equals(rewardRow(R.id.reward_toast_coin_tv)));
        assertEquals("+30", rewardRow(R.id.reward_toast_cash_tv));
        assertFalse(dialog.isShowing());
        assertEquals(62, server.getCashCents());
        assertEquals(200, server.getCoins());
        // The successful ad claim added exactly one layer to the decor view.
        assertEquals(layers + 1, decor.getChildCount());

        waitFor("next round", () -> "0/3".equals(laps()));
        dialog = roundDialogOnTap();
        tap(dialog.findViewById(R.id.tv_home_ball_only));
        waitFor("cash toast", () -> "+5".equals(rewardRow(R.id.reward_toast_cash_tv)));
        // A later claim adds no further layer, so the overlay appears only once.
        assertEquals(layers + 1, decor.getChildCount());
    }

    @Test
    public void boxShowsAfterTwoMinutesFailedClaimRestartsTheCycleAndAClaimPaysCoins() throws Exception {
        start();
        View box = view(R.id.ll_home_box_timer);
        TextView timer = (TextView) view(R.id.tv_home_box_timer);
        // At 118 s the box is still hidden, and it appears around the two-minute mark.
        pass(118000);
        assertEquals(View.GONE, box.getVisibility());
        passUntil("box", 10000, () -> box.getVisibility() == View.VISIBLE);
        assertEquals("02:00", timer.getText().toString());
        pass(5000);
        // The box counts down from 2 minutes, so 5 s later it reads 01:55.
        assertEquals("01:55", timer.getText().toString());

        server.failNext("/video/boxprofit");
        tap(box);
        HomeBoxDialog dialog = (HomeBoxDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.tv_home_box_open));
        waitFor("failure toast", () -> "宝箱领取失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed claim hides the box and restarts its two-minute cycle without paying.
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(0, server.getCoins());
        pass(115000);
        assertEquals(View.GONE, box.getVisibility());
        // 115 s after the failure the box is still hidden, and within 15 s more it shows again.
        passUntil("box again", 15000, () -> box.getVisibility() == View.VISIBLE);

        tap(box);
        dialog = (HomeBoxDialog) ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_home_box_open));
        waitFor("coin toast", () -> "+60".equals(rewardRow(R.id.reward_toast_coin_tv)));
        // The box pays coins only, so the cash row stays hidden.
        assertNull(rewardRow(R.id.reward_toast_cash_tv));
        assertEquals(60, server.getCoins());
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void danmuRowsScrollTheSwitchIsKeptAndAPendingWithdrawLineComesFirst() throws Exception {
        // A user who has withdrawn is bound to WeChat; the Mine tab keeps that picture as the user's.
        server.setWxBound(true);
        start();
        TextView row1 = (TextView) view(R.id.quiz_top_scoll_dm_content1);
        TextView row2 = (TextView) view(R.id.quiz_top_scoll_dm_content2);
        waitFor("danmu", () -> row1.getText().length() > 0);
        // The first two lines from the server fill the two rows in order.
        assertEquals("用户1***8提现0.3元已到账", row1.getText().toString());
        assertEquals("用户5***2刚刚领取了红包", row2.getText().toString());
        pass(4000);
        assertEquals(View.VISIBLE, view(R.id.quiz_top_scoll_tips2).getVisibility());
        // A negative translation shows that the second row is scrolling to the left.
        assertTrue(view(R.id.quiz_top_scoll_tips2).getTranslationX() < 0);
        pass(24000);
        // After 28 s the lines have moved on, so row 1 now shows what row 2 showed first.
        assertEquals("用户5***2刚刚领取了红包", row1.getText().toString());

        CheckBox danmuSwitch = (CheckBox) view(R.id.cb_dm_tips_switch);
        tap(danmuSwitch);
        // Unchecking the switch stops the scroll animator.
        assertFalse(((AnimatorSet) ReflectionHelpers.getField(video, "scrollAnimator")).isRunning());
        controller.pause().stop().destroy();

        // A saved withdraw tip becomes the first danmu line on the next start and is then cleared
        // to an empty string.
        prefs().edit().putString("SP_MINE_WITHDRAW_TIP", "你已成功提现0.3元").commit();
        start();
        danmuSwitch = (CheckBox) view(R.id.cb_dm_tips_switch);
        // The unchecked switch state survives the restart.
        assertFalse(danmuSwitch.isChecked());
        TextView first = (TextView) view(R.id.quiz_top_scoll_dm_content1);
        waitFor("withdraw line", () -> "你已成功提现0.3元".equals(first.getText().toString()));
        List<?> lines = ReflectionHelpers.getField(video, "danMuList");
        // The withdraw line's icon is the server's avatar0 picture.
        assertEquals(server.baseUrl() + "/pic/avatar0.png", ReflectionHelpers.callInstanceMethod(lines.get(0), "getIcon"));
        assertEquals("", prefs().getString("SP_MINE_WITHDRAW_TIP", null));
        pass(5000);
        assertEquals(View.GONE, view(R.id.quiz_top_scoll_tips1).getVisibility());

        tap(danmuSwitch);
        pass(10000);
        assertEquals(View.VISIBLE, view(R.id.quiz_top_scoll_tips1).getVisibility());
        assertTrue(view(R.id.quiz_top_scoll_tips1).getTranslationX() < 0);
        // Checking the switch again stores true and sets the rows scrolling again.
        assertTrue(prefs().getBoolean("SP_QUESTION_DANMU_STATUS", false));
    }
}

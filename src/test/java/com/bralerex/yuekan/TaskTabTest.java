/*
 * Exercises the task tab as a user would, through TabTestBase: openTaskTab taps the second tab and
 * waits for four rows. The tests then tap rows, claim rewards through RedBallRewardDialog and pull
 * to refresh, comparing the page's texts with the stub server's coins, cash and request log. The
 * gold-video row keeps its count-down in the SP_YB_TIMER_LEFT preference; tests seed it before
 * start and read it after pausing or destroying the activity. The ad SDK's no-fill switch is
 * global, so fillAds resets it after each test.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.fragment.MainTaskFragment;
import com.xiangzi.adsdk.core.XzAdSdkManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.RedBallRewardDialog;

/** Job 8: the task tab (MainTaskFragment, MineTaskAdapter_YK). */
public class TaskTabTest extends TabTestBase {

    @After
    public void fillAds() {
        // Without this reset, a test that fails while ads are blocked would leave them unfilled
        // for the tests that follow.
        XzAdSdkManager.get().setNoFill(false);
    }

    @Test
    public void listGoldVideoGoCompleteAndClaims() throws Exception {
        // Counts preloaded on the server decide which rows start claimable; five plays complete
        // the five-video task shown in row 1.
        server.addCount("video_action_video_play", 5);
        server.addCount("box", 2);
        MainActivity main = startMain().get();
        RecyclerView list = openTaskTab(main);
        // The list sits in a refresh layout inside the page, so going two parents up reaches the
        // page that holds the header and the reward card.
        View page = (View) list.getParent().getParent();
        assertEquals("今日已赚0元宝，完成任务领更多", text(page, R.id.tv_task_desc));
        assertEquals("看视频领元宝", text(row(list, 0), R.id.item_task_distance_tv));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_task_count_time).getVisibility());
        View watch = row(list, 1);
        assertEquals("观看5个视频", text(watch, R.id.item_task_title_tv));
        // The task's 5 cents of cash are shown as +0.05 yuan.
        assertEquals("+0.05元", text(watch, R.id.item_task_reward_tv));
        assertEquals("5/5", text(watch, R.id.item_current_progress_tv) + text(watch, R.id.item_total_progress_tv));
        assertEquals("领取奖励", text(watch, R.id.item_confirm_btn));
        assertEquals("去完成", text(row(list, 2), R.id.item_confirm_btn));

        // Gold row: the video plays, its coins are reported and the count-down starts.
        tap(row(list, 0));
        // The gold video pays 100 coins and starts a 300 s count-down, which is shown as 05:00.
        waitFor("the gold reward", () -> server.getCoins() == 100);
        waitFor("the count-down", () -> text(row(list, 0), R.id.tv_task_count_time).equals("05:00后恢复"));
        assertEquals("100", text(page, R.id.reward_toast_coin_tv));
        assertEquals("今日已赚100元宝，完成任务领更多", text(page, R.id.tv_task_desc));
        assertEquals(300, prefs().getInt("SP_YB_TIMER_LEFT", 0));

        // Claimable task, direct claim: cash only.
        int cash = server.getCashCents();
        RedBallRewardDialog dialog = openRewardDialog(list, 1);
        tap(dialog.findViewById(R.id.tv_home_ball_only));
        // The direct claim adds exactly the task's 5 cents and no coins.
        waitFor("the direct claim", () -> server.getCashCents() == cash + 5);
        waitFor("the claimed row", () -> !"领取奖励".equals(text(row(list, 1), R.id.item_confirm_btn)));
        assertEquals("0.05", text(page, R.id.reward_toast_cash_tv));
        assertFalse(dialog.isShowing());

        // Claimable task, claim with an ad: cash and coins.
        dialog = openRewardDialog(list, 3);
        tap(dialog.findViewById(R.id.rl_dialog_btn));
        // The ad claim pays 16 cents and 150 coins, so coins rise from 100 to 250.
        waitFor("the ad claim", () -> server.getCoins() == 250);
        waitFor("the claimed row", () -> !"领取奖励".equals(text(row(list, 3), R.id.item_confirm_btn)));
        assertEquals(cash + 5 + 16, server.getCashCents());
        assertEquals("0.16", text(page, R.id.reward_toast_cash_tv));
        assertEquals("150", text(page, R.id.reward_toast_coin_tv));

        // Go complete: MainActivity switches to the video tab.
        tap(row(list, 2));
        run(200);
        // Index 0 is the video tab.
        assertEquals(0, currentTab(main));
    }

    @Test
    public void goldCountDownGoesOnEndsAndIsKeptThenNoneLeft() throws Exception {
        // An earlier run left 3 s of the gold count-down.
        prefs().edit().putInt("SP_YB_TIMER_LEFT", 3).commit();
        ActivityController<MainActivity> controller = startMain();
        RecyclerView list = openTaskTab(controller.get());
        // The seeded 3 s count-down may already have ticked once or twice when the row is read,
        // hence any value from 1 to 3 seconds.
        assertTrue(text(row(list, 0), R.id.tv_task_count_time).matches("00:0[123]后恢复"));
        tap(row(list, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("请[12]秒后再来"));

        // Once it ends it stays ended, and the gold video plays again.
        run(5000);
        // Once the count-down ends, the stored value is 0 rather than absent, so the -1 default
        // never comes back.
        assertEquals(0, prefs().getInt("SP_YB_TIMER_LEFT", -1));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_task_count_time).getVisibility());
        tap(row(list, 0));
        waitFor("the new count-down", () -> text(row(list, 0), R.id.tv_task_count_time).equals("05:00后恢复"));
        assertEquals(100, server.getCoins());

        // Leaving the app keeps the time left.
        run(2000);
        controller.pause();
        // The new 300 s count-down ran for 2 s before the pause, which stores 298.
        assertEquals(298, prefs().getInt("SP_YB_TIMER_LEFT", 0));
        controller.resume();

        // No gold video left today: pull to refresh, then the row only shows the server's toast.
        server.addCount("gold", 9);
        pull(list);
        waitFor("the refreshed row", () -> text(row(list, 0), R.id.tv_task_left_times).equals("今日剩余0次"));
        tap(row(list, 0));
        assertEquals("今日次数已用完，明天再来吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheAppStopsTheGoldCountDownAndKeepsItsTime() throws Exception {
        prefs().edit().putInt("SP_YB_TIMER_LEFT", 3).commit();
        ActivityController<MainActivity> controller = startMain();
        openTaskTab(controller.get());
        // Destroying the activity must stop the ticking; otherwise 5 s would run the 3 s
        // count-down down to 0.
        controller.pause().stop().destroy();
        run(5000);
        assertTrue(prefs().getInt("SP_YB_TIMER_LEFT", 0) > 0);
    }

    @Test
    public void failedAdBlocksTheNextForFiveSecondsAndClaimedTaskShowsItsToast() throws Exception {
        server.addCount("video_action_video_play", 5);
        RecyclerView list = openTaskTab(startMain().get());
        RedBallRewardDialog dialog = openRewardDialog(list, 1);
        XzAdSdkManager.get().setNoFill(true);
        tap(dialog.findViewById(R.id.rl_dialog_btn));
        waitFor("the failed ad", () -> "广告播放失败，请5秒后再试".equals(ShadowToast.getTextOfLatestToast()));
        long failedBy = System.currentTimeMillis();
        XzAdSdkManager.get().setNoFill(false);
        tap(dialog.findViewById(R.id.rl_dialog_btn));
        String refused = ShadowToast.getTextOfLatestToast();
        // The refusal names the seconds still blocked; depending on elapsed time, between 1 and 4
        // of the 5 remain.
        assertTrue(refused, refused.matches("正在准备广告，请[1-4]秒后再试"));
        int coins = server.getCoins();
        // The block is measured in wall-clock time.
        Thread.sleep(Math.max(0, failedBy + 5000 - System.currentTimeMillis()));
        tap(dialog.findViewById(R.id.rl_dialog_btn));
        waitFor("the ad claim", () -> server.getCoins() == coins + 100);
        waitFor("the claimed row", () -> !"领取奖励".equals(text(row(list, 1), R.id.item_confirm_btn)));
        tap(row(list, 1));
        assertEquals("该任务今日已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadStopsTheSpinnerSoTheListCanBePulledAgain() throws Exception {
        RecyclerView list = openTaskTab(startMain().get());
        // Only the next list request fails, so the later pull reaches the server normally.
        server.failNext("/task/list");
        pullUntilTheSpinnerStops(list);
        int loads = server.requests("/task/list").size();
        pull(list);
        // One more request proves that the spinner was reset and the list can be pulled again.
        waitFor("the reload", () -> server.requests("/task/list").size() == loads + 1);
    }

    @Test
    public void answerWithoutTheGoldRowLeavesNoStaleRows() throws Exception {
        RecyclerView list = openTaskTab(startMain().get());
        server.data().remove("gold"); // the server refuses the list: no gold row, no tasks
        pullUntilTheSpinnerStops(list);
        run(200);
        // No child views means the old rows were cleared rather than kept from the previous
        // answer.
        assertEquals(0, list.getChildCount());
    }

    private RecyclerView openTaskTab(MainActivity main) throws InterruptedException {
        // Tab index 1, with four rows expected once the list has loaded.
        return openTab(main, 1, MainTaskFragment.class, R.id.main_task_rv, 4);
    }

    private RedBallRewardDialog openRewardDialog(RecyclerView list, int position) throws InterruptedException {
        tap(row(list, position));
        // Both checks are needed, because the latest dialog may be an earlier one that is already
        // closed.
        waitFor("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof RedBallRewardDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (RedBallRewardDialog) ShadowDialog.getLatestDialog();
    }
}

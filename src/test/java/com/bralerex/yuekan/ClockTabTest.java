/*
 * Drives the clock-in tab through MainActivity, where the server's counters (addCount) and data
 * decide what the list shows. The first test takes row 0 from in progress at 4/5 ads to claimable
 * and then claimed. Along the way it checks the cash, the ItemInfo events on the app's EventBus
 * and the move to the video tab, and then opens the rules dialog. The other tests cover a tap on
 * an unfinished row, the progress floor for long tasks, a failed load that keeps the rows and a
 * refused list that clears them. openTab, row, pull and text are inherited, and openTab takes the
 * tab index and the expected row count.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.fragment.MainClockFragment;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.WithdrawTipsDialog;
import app.model.EventBus;
import app.model.ItemInfo;
import core.module.base.dialog.RulesDialog;
import io.reactivex.disposables.Disposable;

/** Job 9: the clock-in tab (MainClockFragment, MineClockListAdapter_YK). */
public class ClockTabTest extends TabTestBase {

    @Test
    public void progressClaimRewardDialogAndRules() throws Exception {
        server.addCount("ad", 4);
        MainActivity main = startMain().get();
        RecyclerView list = openClockTab(main);
        // The header views sit two levels above the list.
        View page = (View) list.getParent().getParent();
        assertEquals("0", text(page, R.id.tv_clock_day_num));
        assertEquals("今日打卡进度（观看广告4/5次）", text(page, R.id.tv_clock_progress));
        assertEquals("今日观看5次广告", text(row(list, 0), R.id.tv_clock_title));
        assertEquals("4/5", text(row(list, 0), R.id.tv_clock_pb));
        // 4 of 5 ads is 80 %.
        assertEquals(80, ((ProgressBar) row(list, 0).findViewById(R.id.item_clock_pb)).getProgress());
        assertEquals("进行中", text(row(list, 0), R.id.tv_clock_status));

        // The fifth ad clocks today in; pulling the list shows it.
        server.addCount("ad", 1);
        pull(list);
        waitFor("the refreshed list", () -> text(page, R.id.tv_clock_day_num).equals("1"));
        assertEquals("今日打卡进度（观看广告5/5次）", text(page, R.id.tv_clock_progress));
        assertEquals("可领取", text(row(list, 0), R.id.tv_clock_status));

        // Claim: event 1 (balances), the reward dialog, the list reloaded.
        List<Integer> events = new ArrayList<>();
        // The subscription starts before the tap so that the claim's events are collected; it is
        // disposed of after the confirm.
        Disposable seen = EventBus.getInstance().observeByClass(ItemInfo.class).subscribe(e -> events.add(e.getType()));
        int cash = server.getCashCents();
        tap(row(list, 0));
        waitFor("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof WithdrawTipsDialog);
        WithdrawTipsDialog dialog = (WithdrawTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("0.10元", text(dialog.findViewById(android.R.id.content), R.id.img_dialog_clock_reward));
        // The claim adds 10 cents on the server, matching the 0.10 shown in the dialog.
        assertEquals(cash + 10, server.getCashCents());
        assertTrue(events.contains(1));
        waitFor("the claimed row", () -> text(row(list, 0), R.id.tv_clock_status).equals("已领取"));

        // Its confirm posts event 7: MainActivity goes to the video tab.
        tap(dialog.findViewById(R.id.rl_dialog_btn));
        run(200);
        seen.dispose();
        assertTrue(events.contains(7));
        // Tab 0 is the video tab.
        assertEquals(0, currentTab(main));
        assertFalse(dialog.isShowing());

        // The rules link shows the server's rules.
        openClockTab(main);
        tap(page.findViewById(R.id.tv_clock_rule));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RulesDialog);
        String rules = text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_rules_content);
        // Only the start is compared; the HTML comes through as text with line breaks.
        assertTrue(rules, rules.startsWith("1. 每日观看5次广告即完成当日打卡\n2. 完成打卡任务可领取红包"));
    }

    @Test
    public void waitingRowToastProgressFloorAndFailedLoad() throws Exception {
        // A fourth task with a 30-day total, which is why this tab opens with 4 rows.
        server.data().getAsJsonObject("clockin").getAsJsonArray("tasks").add(JsonParser.parseString(
                "{'type': 'clock_days_30', 'title': '累计打卡30天', 'counter': 'clock_day', 'total': 30, 'cash': 500}"));
        MainActivity main = startMain().get();
        RecyclerView list = openTab(main, 2, MainClockFragment.class, R.id.main_clock_rv, 4);
        View page = (View) list.getParent().getParent();
        // Row 0 is still 0/5, so the tap only shows a toast.
        tap(row(list, 0));
        assertEquals("完成任务后才能领取哦", ShadowToast.getTextOfLatestToast());
        // 0 of 30 days stays at 0; only a nonzero count is raised.
        assertEquals(0, ((ProgressBar) row(list, 3).findViewById(R.id.item_clock_pb)).getProgress());

        // A failed load only stops the spinner; what was shown stays.
        server.addCount("ad", 5);
        // The next list request fails, so the five added ads stay hidden until the pull after it.
        server.failNext("/clockin/list");
        pullUntilTheSpinnerStops(list);
        assertEquals("0", text(page, R.id.tv_clock_day_num));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("0/5", text(row(list, 0), R.id.tv_clock_pb));

        // 1 day of 30 is 3 %, shown as 5 %; 1 of 3 is 33 %.
        pull(list);
        waitFor("the refreshed list", () -> text(page, R.id.tv_clock_day_num).equals("1"));
        assertEquals("1/30", text(row(list, 3), R.id.tv_clock_pb));
        assertEquals(5, ((ProgressBar) row(list, 3).findViewById(R.id.item_clock_pb)).getProgress());
        assertEquals(33, ((ProgressBar) row(list, 2).findViewById(R.id.item_clock_pb)).getProgress());
    }

    @Test
    public void refusedListLeavesNoStaleRows() throws Exception {
        RecyclerView list = openClockTab(startMain().get());
        // Without tasks in the answer, the rows shown before must all be cleared.
        server.data().getAsJsonObject("clockin").remove("tasks");
        pullUntilTheSpinnerStops(list);
        run(200);
        assertEquals(0, list.getChildCount());
    }

    private RecyclerView openClockTab(MainActivity main) throws InterruptedException {
        return openTab(main, 2, MainClockFragment.class, R.id.main_clock_rv, 3);
    }
}

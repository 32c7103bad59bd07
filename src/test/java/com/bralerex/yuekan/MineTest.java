/*
 * Tests the Mine page (MainMineFragment) inside the home shell against the fake server: balances
 * and their formatting, the cash and coin amount grids, the checks that refuse a withdrawal, ads
 * shown before a withdrawal, WeChat binding, and the settings and withdraw-record pages. openMine
 * starts the shell, opens Mine through the tab or a balance bar, keeps the fragment's view and
 * hooks both section titles, so that tapAmount can wait until every rules request has been
 * answered and shown. tap sleeps past the 300 ms xUtils click guard and then runs 600 ms;
 * selected, records and statusIcon read the results from the grid adapters and the record list.
 * Tests edit the server's withdraw data before or between loads and then reload through
 * pull-to-refresh or resume.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.activity.SettingActivity;
import com.bralerex.yuekan.activity.WithdrawRecordActivity;
import com.bralerex.yuekan.adapter.WithDrawListAdapter_YK;
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.fragment.MainMineFragment;
import com.bralerex.yuekan.utils.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiangzi.adsdk.core.XzAdSdkManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.dialog.LoadingDialog;
import app.dialog.LoginDialog;
import app.dialog.WithdrawTipsDialog;
import app.model.WechatBindEvent;

public class MineTest extends AppTestBase {

    /**
     * Resource ids are never 0, so openMine can tell this marker from a balance-bar id.
     */
    private static final int TAB = 0;

    /**
     * Kept so that a test can pause and resume the activity to trigger the page's reload.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View page;
    /**
     * Counts every text change of the two section titles; tapAmount compares it with the number of
     * rules requests the server has received.
     */
    private int rulesShown;

    /** Starts the app, opens Mine by its tab or a balance bar, and waits for the withdraw info. */
    private void openMine(int how) throws Exception {
        controller = startMain();
        main = controller.get();
        // With TAB, the fourth tab (index 3), which is Mine, is clicked; otherwise the view with
        // id how is clicked.
        if (how == TAB) {
            ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0)).getChildAt(3).performClick();
        } else {
            // The sleep puts the tap more than 300 ms after the start, so the xUtils guard does
            // not drop the balance-bar click.
            Thread.sleep(300);
            main.findViewById(how).performClick();
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMineFragment) page = f.getView();
        }
        // Each rules reply sets one of the two section titles: the taps below wait for theirs.
        TextWatcher shown = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // setText calls the watchers even when the text does not change, so each rules
                // reply counts once.
                rulesShown++;
            }
        };
        ((TextView) page.findViewById(R.id.mine_withdraw_title_tv)).addTextChangedListener(shown);
        ((TextView) page.findViewById(R.id.mine_withdraw_title_tv_yb)).addTextChangedListener(shown);
        // A non-empty balance means the withdraw info has arrived; the extra 500 ms lets the
        // remaining replies settle.
        waitFor("withdraw info", () -> text(R.id.mine_total_price_tv).length() > 0);
        run(500);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps a button; xUtils drops a tap that comes within 300 ms (wall clock) of the one before. */
    private void tap(int id) throws Exception {
        Thread.sleep(300);
        page.findViewById(id).performClick();
        run(600);
    }

    private void tapAmount(int grid, int pos) throws Exception {
        RecyclerView rv = page.findViewById(grid);
        // Request count before the tap, so the wait can tell that a new rules request has been
        // made.
        int asked = server.requests("/withdraw/rules").size();
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.item_mine_withdrawal_bg).performClick();
        // Requires both a new request and one title update per request, so the page has shown the
        // reply for this amount and not an earlier one.
        waitFor("the amount's rules", () -> server.requests("/withdraw/rules").size() > asked
                && rulesShown == server.requests("/withdraw/rules").size());
        run(600);
    }

    /** The selected positions of the cash and the coin grid, e.g. "0,-1". */
    private String selected() {
        StringBuilder s = new StringBuilder();
        for (int grid : new int[]{R.id.mine_withdrawal_rv, R.id.mine_withdrawal_yb_rv}) {
            int at = -1;
            // An item whose select is 1 is the picked amount; if several were marked, the last one
            // would be reported, and -1 means none.
            WithDrawListAdapter_YK a = (WithDrawListAdapter_YK) ((RecyclerView) page.findViewById(grid)).getAdapter();
            for (int i = 0; i < a.getData().size(); i++) {
                if (a.getData().get(i).getSelect() == 1) at = i;
            }
            s.append(s.length() > 0 ? "," : "").append(at);
        }
        return s.toString();
    }

    private void pullToRefresh() throws Exception {
        // The refresh listener is held in the private mListener field, so reflection calls
        // onRefresh as a pull gesture would, without the swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.srl_mine))).onRefresh();
    }

    /** Opens the withdraw-record page from Mine and gives its rows once n are listed. */
    private RecyclerView records(int n) throws Exception {
        tap(R.id.mine_tx_record_btn);
        // The record button only starts an intent; the test builds the record activity from the
        // next started intent and sets it up itself.
        WithdrawRecordActivity list = Robolectric.buildActivity(WithdrawRecordActivity.class, nextStarted(main)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_withdraw_record);
        waitFor("the records", () -> rows.getAdapter().getItemCount() == n);
        run(200);
        return rows;
    }

    private static int statusIcon(View row) {
        // The resource id that the status drawable was created from identifies which status icon
        // the row shows.
        return shadowOf(((ImageView) row.findViewById(R.id.tv_tx_status)).getDrawable()).getCreatedFromResId();
    }

    private JsonArray amounts() {
        // server.data() is the JSON the fake server answers from, so edits made here change the
        // next responses.
        return server.data().getAsJsonObject("withdraw").getAsJsonArray("amounts");
    }

    @Test
    public void mineTabShowsBalancesAndWithdrawsThePickedAmount() throws Exception {
        server.setWxBound(true);
        // 100 cents show as 1.00 followed by the currency sign, and 20000 coins as 20000.
        server.setBalances(100, 20000);
        openMine(TAB);
        Spanned balance = (Spanned) ((TextView) page.findViewById(R.id.mine_total_price_tv)).getText();
        assertEquals("1.00元", balance.toString());
        // The size span starts at length - 1, so only the final currency sign is drawn in the
        // smaller size.
        AbsoluteSizeSpan small = balance.getSpans(0, balance.length(), AbsoluteSizeSpan.class)[0];
        assertEquals(balance.length() - 1, balance.getSpanStart(small));
        assertEquals("20000", text(R.id.mine_total_price_yb_tv));
        // The coin line shows 20000 coins as worth 2.00.
        assertEquals("=2.00元", text(R.id.tv_yb_change));
        assertEquals("提现说明", text(R.id.mine_shouming_title_tv));
        ImageView avatar = page.findViewById(R.id.mine_user_head);
        // The avatar loads asynchronously and replaces the default head image when it arrives.
        waitFor("the avatar", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.dfxr_setting_img_default_head);
        // The tab opens the coin section: its first amount is picked and scrolled to.
        assertEquals("-1,0", selected());
        // The coin section lies below the top, and the scroll view is scrolled exactly to it.
        int coinTop = page.findViewById(R.id.rl_yb_tx).getTop();
        assertTrue(coinTop > 0);
        assertEquals(coinTop, page.findViewById(R.id.nsl_mine).getScrollY());

        // Picking a cash amount clears the coin pick, so at most one amount is selected across
        // both grids.
        tapAmount(R.id.mine_withdrawal_rv, 0);
        assertEquals("0,-1", selected());
        tap(R.id.mine_withdrawal_btn3);
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof WithdrawTipsDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        // Withdrawing the 0.3 amount leaves 100 - 30 = 70 cents on the server.
        assertEquals(70, server.getCashCents());
        // The withdraw tip saved in preferences ends with a description of this cash withdrawal.
        assertTrue(SpUtils.getString(context, "SP_MINE_WITHDRAW_TIP", "").endsWith("红包提现0.3元"));
        waitFor("the reloaded balance", () -> text(R.id.mine_total_price_tv).equals("0.70元"));
        // Event 1 makes the home shell count its balance down to the server's.
        TextView shellBalance = main.findViewById(R.id.quiz_total_price_tv);
        // The shell's bar counts down to the server's 0.70 as well.
        waitFor("the shell balance", () -> shellBalance.getText().toString().equals("0.70元"));
        // Confirming goes home with the reward event's toast (the shell's own, its last child).
        success.findViewById(R.id.rl_dialog_btn).performClick();
        run(200);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
        ViewGroup shell = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        View shellToast = shell.getChildAt(shell.getChildCount() - 1);
        assertEquals(R.id.layout_reward_toast, shellToast.getId());
        assertEquals("提现成功，奖励元宝", ((TextView) shellToast.findViewById(R.id.reward_toast_cash_tv)).getText().toString());

        // Back on Mine: resume and pull-to-refresh reload the balances.
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0)).getChildAt(3).performClick();
        server.setBalances(50, 20000);
        // pause() then resume() makes the page reload, so it picks up the new 50 cents.
        controller.pause().resume();
        waitFor("the balance on resume", () -> text(R.id.mine_total_price_tv).equals("0.50元"));
        run(1000); // the tab's own load may answer after the resume's
        server.setBalances(40, 20000);
        // The refresh reload picks up 40 cents.
        pullToRefresh();
        waitFor("the balance on refresh", () -> text(R.id.mine_total_price_tv).equals("0.40元"));

        // The settings button starts SettingActivity, which the test builds itself from the
        // captured intent.
        tap(R.id.mine_setting_btn);
        Intent settings = nextStarted(main);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity settingPage = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        TextView name = settingPage.findViewById(R.id.setting_main_username_tv);
        waitFor("the WeChat name", () -> name.getText().toString().equals("微信用户"));
        // With WeChat bound, the WeChat name is shown and the WeChat login entry is hidden.
        assertEquals(View.GONE, settingPage.findViewById(R.id.tv_wx_login).getVisibility());
        Thread.sleep(300); // xUtils drops a tap within 300 ms (wall clock) of the one before
        settingPage.findViewById(R.id.setting_back_ys_rl).performClick();
        assertTrue(settingPage.isFinishing());

        // The one record is the 0.3 withdrawal: success icon and no reason row.
        View row = records(1).getChildAt(0);
        assertEquals("0.3元", ((TextView) row.findViewById(R.id.tv_tx_withdraw)).getText().toString());
        assertEquals(R.mipmap.icon_withdraw_status_success, statusIcon(row));
        assertEquals(View.GONE, row.findViewById(R.id.ll_tx_reason).getVisibility());
    }

    @Test
    public void withdrawChecksRefuseWithTheirToasts() throws Exception {
        server.setWxBound(true);
        // 150 cents and only 5 coins.
        server.setBalances(150, 5);
        // A deep copy, so the edits below do not touch the server's list, and it can be restored
        // in full later.
        JsonArray all = amounts().deepCopy();
        JsonArray rules = new JsonArray();
        // Amount 1 (1 yuan) gets two rules: 100 withdraw clicks and one clock-in day.
        rules.add(rule("withdraw_wx_click", 100));
        rules.add(rule("clock_day", 1));
        all.get(1).getAsJsonObject().add("rules", rules);
        JsonArray coinOnly = new JsonArray();
        // Keeping only the entries from index 3 on leaves the cash section without any amount.
        for (int i = 3; i < all.size(); i++) coinOnly.add(all.get(i));
        server.data().getAsJsonObject("withdraw").add("amounts", coinOnly);
        // The cash balance bar opens the cash section, which has no amount now.
        openMine(R.id.main_to_mine_layout);
        // Nothing is picked in either grid, so the withdraw button asks for an amount.
        assertEquals("-1,-1", selected());
        tap(R.id.mine_withdrawal_btn3);
        assertEquals("请选择提现金额！", ShadowToast.getTextOfLatestToast());

        // With the full list restored, the refresh picks the first coin amount.
        server.data().getAsJsonObject("withdraw").add("amounts", all);
        pullToRefresh();
        waitFor("the coin pick", () -> selected().equals("-1,0"));
        tap(R.id.mine_withdrawal_btn3);
        // 5 coins are too few for the picked coin amount.
        assertEquals("元宝不足，看广告可得元宝", ShadowToast.getTextOfLatestToast());
        // Cash amount 2 (5 yuan) is more than the 1.50 balance, so the cash check refuses.
        tapAmount(R.id.mine_withdrawal_rv, 2);
        assertEquals("2,-1", selected());
        tap(R.id.mine_withdrawal_btn3);
        assertEquals("红包券不足，刷视频可得红包券", ShadowToast.getTextOfLatestToast());

        // Amount 1 has the two rules, so its rule list shows two rows and the conditions title.
        tapAmount(R.id.mine_withdrawal_rv, 1);
        RecyclerView ruleRows = page.findViewById(R.id.rc_withdraw_rule);
        waitFor("the rules", () -> ruleRows.getAdapter().getItemCount() == 2);
        run(200);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_mine_withdraw_title).getVisibility());
        assertEquals("提现1元需满足以下条件", text(R.id.mine_withdraw_title_tv));
        // Three withdraw taps of 100 are 3%, shown as 5%; no clock-in day is 0.
        assertEquals(5, ((ProgressBar) ruleRows.getChildAt(0).findViewById(R.id.item_clock_pb)).getProgress());
        assertEquals(0, ((ProgressBar) ruleRows.getChildAt(1).findViewById(R.id.item_clock_pb)).getProgress());
        // The rules are not met, so the page refuses before calling the server.
        tap(R.id.mine_withdrawal_btn3);
        assertEquals("完成提现条件后才能提现哦", ShadowToast.getTextOfLatestToast());

        // The server refuses what the page still allows: its message is shown.
        tapAmount(R.id.mine_withdrawal_rv, 0);
        // The page still shows 150 cents and allows the 0.3 amount, but the server now holds only
        // 10 cents.
        server.setBalances(10, 5);
        tap(R.id.mine_withdrawal_btn3);
        waitFor("the refusal", () -> "余额不足，刷视频可得红包".equals(ShadowToast.getTextOfLatestToast()));
        // The refused withdrawal leaves the server's cash at 10 cents.
        assertEquals(10, server.getCashCents());

        // Coins are checked against the coins, not the cash: 1000 coins pay the 0.1 yuan amount.
        server.setBalances(10, 1000);
        pullToRefresh();
        waitFor("the coins", () -> text(R.id.mine_total_price_yb_tv).equals("1000"));
        tap(R.id.mine_withdrawal_btn3);
        waitFor("the coin withdrawal", () -> ShadowDialog.getLatestDialog() instanceof WithdrawTipsDialog);
        // The coin withdrawal takes the coins from 1000 to 100 while cash stays at 10 cents.
        assertEquals(100, server.getCoins());
        assertTrue(SpUtils.getString(context, "SP_MINE_WITHDRAW_TIP", "").endsWith("元宝提现0.1元"));
    }

    private static JsonObject rule(String counter, int require) {
        // Title and counter share one name; require is the count needed to meet the rule.
        JsonObject r = new JsonObject();
        r.addProperty("title", counter);
        r.addProperty("counter", counter);
        r.addProperty("require", require);
        return r;
    }

    @Test
    public void adsAtTheRulesLocationComeBeforeOneWithdrawal() throws Exception {
        server.setWxBound(true);
        // 700 cents and no coins.
        server.setBalances(700, 0);
        // Emptying the rules of amounts 1 and 2 lets only the ad step stand between the tap and
        // the withdrawal.
        amounts().get(1).getAsJsonObject().add("rules", new JsonArray());
        amounts().get(2).getAsJsonObject().add("rules", new JsonArray());
        openMine(R.id.main_to_mine_layout);
        // 1 yuan after a reward video (reward, then close), 5 yuan after an interstitial.
        tapAmount(R.id.mine_withdrawal_rv, 1);
        tap(R.id.mine_withdrawal_btn3);
        waitFor("the first withdrawal", () -> ShadowDialog.getLatestDialog() instanceof WithdrawTipsDialog);
        // The first success dialog is closed before the second amount is picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_close).performClick();
        run(600);
        tapAmount(R.id.mine_withdrawal_rv, 2);
        tap(R.id.mine_withdrawal_btn3);
        // 700 - 100 - 500 leaves 100 cents after both withdrawals.
        waitFor("the second withdrawal", () -> server.getCashCents() == 100);
        run(3000);
        // Two loading dialogs were shown and two withdraw requests were sent, one of each per
        // withdrawal.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).count());
        assertEquals(2, server.requests("/withdraw/wx").size());

        // The newest withdrawal is refused, with a reason.
        server.refuseLatestWithdrawal("信息不符");
        RecyclerView rows = records(2);
        // The refused row is listed first, with the fail icon and its reason; the older row is
        // still under check and has no reason row.
        assertEquals(R.mipmap.icon_withdraw_status_fail, statusIcon(rows.getChildAt(0)));
        assertEquals("原因信息不符", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_tx_reason)).getText().toString());
        assertEquals(R.mipmap.icon_withdraw_status_check, statusIcon(rows.getChildAt(1)));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ll_tx_reason).getVisibility());
    }

    @Test
    public void aRewardVideoThatFailsStillWithdraws() throws Exception {
        server.setWxBound(true);
        server.setBalances(700, 0);
        amounts().get(1).getAsJsonObject().add("rules", new JsonArray());
        openMine(R.id.main_to_mine_layout);
        tapAmount(R.id.mine_withdrawal_rv, 1);
        // With no ad fill, the reward video fails, yet the withdrawal still goes through: 700 -
        // 100 = 600.
        XzAdSdkManager.get().setNoFill(true);
        try {
            tap(R.id.mine_withdrawal_btn3);
            waitFor("the withdrawal", () -> server.getCashCents() == 600);
        } finally {
            XzAdSdkManager.get().setNoFill(false);
        }
    }

    @Test
    public void unboundWithdrawAsksForWeChatAndTheBindEventAnswers() throws Exception {
        // WeChat binding is not set here, so the withdraw button opens the login dialog instead of
        // withdrawing.
        server.setBalances(100, 0);
        openMine(R.id.main_to_mine_layout);
        List<Object> sent = new ArrayList<>();
        // First attempt: consent left unticked. Second: ticked, but WeChat is not installed.
        // Third: ticked, with the package installed and the API replaced.
        String[] tips = {"请勾选用户协议和隐私条款", "请先安装微信客户端", "正在启动微信..."};
        for (int attempt = 0; attempt < 3; attempt++) {
            if (attempt == 2) {
                PackageInfo wechat = new PackageInfo();
                wechat.packageName = "com.tencent.mm";
                shadowOf(context.getPackageManager()).installPackage(wechat);
                // The proxy records every sendReq argument and answers true to boolean methods and
                // null to all others.
                MainApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("sendReq")) sent.add(args[0]);
                            return method.getReturnType() == boolean.class ? true : null;
                        });
            }
            tap(R.id.mine_withdrawal_btn3);
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(login instanceof LoginDialog && login.isShowing());
            ((CheckBox) login.findViewById(R.id.login_confirm_cb)).setChecked(attempt > 0);
            // Each attempt closes the login dialog, and the toast shows why it went no further.
            login.findViewById(R.id.rl_dialog_btn).performClick();
            assertFalse(login.isShowing());
            assertEquals(tips[attempt], ShadowToast.getTextOfLatestToast());
            run(600);
        }
        // The one auth request sent asks for the user-info scope, with the bind state.
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("bind_tx_wx", req.state);

        // A sticky post reaches the page even if it subscribes later; a failed bind shows the
        // given message.
        EventBus.getDefault().postSticky(new WechatBindEvent(false, "微信授权失败"));
        run(200);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        server.setWxBound(true);
        // After the server marks WeChat as bound, the success event lets the next tap withdraw 0.3
        // yuan: 100 - 30 = 70 cents.
        EventBus.getDefault().postSticky(new WechatBindEvent(true, ""));
        run(1000);
        tap(R.id.mine_withdrawal_btn3);
        waitFor("the withdrawal", () -> ShadowDialog.getLatestDialog() instanceof WithdrawTipsDialog);
        assertEquals(70, server.getCashCents());
    }
}

/*
 * Tests the settings tab of MainActivity in simple mode. The test turns audit on, starts the main
 * page and opens the second of its two bottom tabs. It then checks the guest name, the version
 * text and the recommendation switch, which reads and sets DPUpdate. Next it checks that the
 * privacy, agreement and collect rows open the right pages, both with stored protocol URLs and
 * after they are removed. It ends with WeChat binding events posted on EventBus, a failure first
 * and then a success. The helpers read from the fields main and page, so both must be set first.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.activity.picture_yk.MyCollectListActivity_YK;
import com.bralerex.yuekan.fragment.MainSettingFragment;
import com.bytedance.sdk.dp.DPUpdate;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.core.UserSession;
import app.model.WechatBindEvent;

/**
 * The test sets main and page before any helper is called.
 */
public class SettingsTest extends AppTestBase {

    private MainActivity main;
    private View page;

    /** Taps a row; xUtils drops a tap that comes within 300 ms (wall clock) of the one before. */
    private Intent tap(int id) throws Exception {
        Thread.sleep(300);
        page.findViewById(id).performClick();
        run(100);
        // Returns the activity the tap started, or null when it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void simpleModeSettingsTabShowsTheUserAndOpensItsPages() throws Exception {
        server.setAudit(true);
        main = startMain().get();
        ViewGroup navigator = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0);
        // In simple mode the bottom navigator holds only two tabs.
        assertEquals(2, navigator.getChildCount());
        navigator.getChildAt(1).performClick();
        // The settings fragment is created by the tab click, so its view is looked up only
        // afterwards.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainSettingFragment) page = f.getView();
        }
        View wxLogin = page.findViewById(R.id.tv_wx_login);
        // The WeChat login shows only while no account is bound, after the user data has loaded.
        waitFor("the WeChat login while unbound", () -> wxLogin.getVisibility() == View.VISIBLE);
        String equipmentId = UserSession.getInstance().getEquipmentId();
        assertFalse(equipmentId.isEmpty());
        // An unbound user is shown as the guest prefix followed by the device's equipment id.
        assertEquals("游客" + equipmentId, text(R.id.setting_main_username_tv));
        assertEquals(UserSession.getInstance().getVersionName(), text(R.id.setting_version_tv));

        CheckBox recommend = page.findViewById(R.id.cb_recommend_switch);
        // The starting value is read first, so the click is checked as a flip from either state.
        boolean before = DPUpdate.getPersonRec();
        assertEquals(before, recommend.isChecked());
        recommend.performClick();
        assertEquals(!before, DPUpdate.getPersonRec());

        // Both pages open the protocol URL the device report stored, else their defaults.
        assertEquals(server.baseUrl() + "/protocol/privacy", tap(R.id.setting_main_privacy_policy).getDataString());
        assertEquals(server.baseUrl() + "/protocol/privacy", tap(R.id.setting_main_user_agreement).getDataString());
        // commit writes at once, so the taps below already see the defaults.
        UserSession.getInstance().getPreferences().edit().remove("SP_URL_PRIVACY").remove("SP_URL_AGREEMENT").commit();
        assertEquals("http://toolapi.example/agreement/privacy?sysname=yuekan", tap(R.id.setting_main_privacy_policy).getDataString());
        assertEquals("http://toolapi.example/agreement/userAgreement?sysname=yuekan", tap(R.id.setting_main_user_agreement).getDataString());
        assertEquals(MyCollectListActivity_YK.class.getName(), tap(R.id.setting_collect_rl).getComponent().getClassName());
        tap(R.id.tv_wx_login);
        // The test device has no WeChat client, so the tap only shows this toast.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // A failed binding only shows its message.
        EventBus.getDefault().postSticky(new WechatBindEvent(false, "微信授权失败"));
        run(100);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        // The server is marked as bound before the success event, so the page's reload finds the
        // bound user.
        server.setWxBound(true);
        EventBus.getDefault().postSticky(new WechatBindEvent(true, ""));
        waitFor("the bound state", () -> wxLogin.getVisibility() == View.GONE);
        assertEquals("微信用户", text(R.id.setting_main_username_tv));
    }
}

/*
 * Fills in the settings screen and routes taps on its rows. After xUtils inflates the layout and
 * injects the views, loadSettings writes a guest name built from the device id and the version
 * name from UserSession. The annotated tabClick method receives clicks for back, the collection
 * list, the privacy policy and the user agreement. The last two open a web page whose address
 * comes from preferences.
 */
package com.bralerex.yuekan.fragment.picture_yk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.activity.picture_yk.MyCollectListActivity_YK;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.utils.ToastUtils2;

import app.core.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_main_setting_layout_yk)
public class MainPicSettingFragment_YK extends BaseFragment {
    public static MainPicSettingFragment_YK newInstance() {
        return new MainPicSettingFragment_YK();
    }

    @ViewInject(R.id.setting_main_username_tv)
    TextView usernameTv;

    @ViewInject(R.id.setting_version_tv)
    TextView versionTv;

    @ViewInject(R.id.cb_recommend_switch)
    CheckBox recommendSwitch;

    private void loadSettings() {
        String deviceId = UserSession.getInstance().getEquipmentId();
        String version = UserSession.getInstance().getVersionName();

        // An empty device id or version leaves the text the layout already has; for a device id of
        // 42 the name reads 游客42.
        if (!TextUtils.isEmpty(deviceId)) {
            usernameTv.setText("游客" + deviceId);
        }
        if (!TextUtils.isEmpty(version)) {
            versionTv.setText(version);
        }
    }

    /**
     * xUtils binds this private method as the click listener of the four listed ids; the lint
     * warning is suppressed because the switch uses R.id values as case labels.
     */
    @SuppressLint("NonConstantResourceId")
    @Event(value = {R.id.setting_back_ys_rl, R.id.setting_main_privacy_policy, R.id.setting_main_user_agreement,
            R.id.setting_collect_rl},
            type = View.OnClickListener.class)
    private void tabClick(View view) {
        switch (view.getId()) {
            case R.id.setting_back_ys_rl:
                ToastUtils2.getInstance().goBack(getActivity());
                break;
            case R.id.setting_collect_rl: //收藏列表

                // getActivity is null when the fragment is not attached, and then the tap does
                // nothing.
                if (getActivity() != null) {
                    getActivity().startActivity(new Intent(getContext(), MyCollectListActivity_YK.class));

                }

                break;

            case R.id.setting_main_privacy_policy: //隐私政策
                // A URL saved under SP_URL_PRIVACY wins; the literal is used only when that key is
                // missing.
                String privacyUrl = UserSession.getInstance().getPreferences().getString(
                        "SP_URL_PRIVACY", "http://toolapi.example/agreement/privacy?sysname=yuekan"
                );
                ToastUtils2.getInstance().openWebPage(getActivity(), privacyUrl);
                break;
            case R.id.setting_main_user_agreement: //用户协议
                // Same lookup as the privacy case, with the SP_URL_AGREEMENT key.
                String userAgreementUrl = UserSession.getInstance().getPreferences().getString(
                        "SP_URL_AGREEMENT", "http://toolapi.example/agreement/userAgreement?sysname=yuekan"
                );
                ToastUtils2.getInstance().openWebPage(getActivity(), userAgreementUrl);

                break;


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return org.xutils.x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadSettings();

    }
}

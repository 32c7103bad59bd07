/*
 * Drives the "mine" page: display name, avatar, app version, a personal-recommendation switch,
 * WeChat binding, and links to collections and the legal pages. loadSettings fills the guest name,
 * version and switch once in onViewCreated. loadWithdrawInfo runs on every onResume and after a
 * successful WechatBindEvent; it fetches the bind status, WeChat name and avatar, stores them with
 * SpUtils and updates the views. The WeChat login link starts hidden and is shown only when the
 * fetched bind status is not 1; tapping it sends a WeChat authorization request.
 */
package com.bralerex.yuekan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.dp.DPUpdate;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.activity.picture_yk.MyCollectListActivity_YK;
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.BaseRequestData;
import com.bralerex.yuekan.net.response.WithdrawInfoResponse_YK;
import com.bralerex.yuekan.utils.AppInstallUtils;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.ToastUtils;
import com.bralerex.yuekan.utils.ToastUtils2;
import com.bralerex.yuekan.utils.SpUtils;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.model.WechatBindEvent;
import app.core.UserSession;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的页面
 */
@ContentView(R.layout.fragment_main_setting_layout_yk)
public class MainSettingFragment extends BaseFragment {
    private static final String TAG = "MainSettingFragment";
    @ViewInject(R.id.setting_main_username_tv)
    TextView nameTv;
    @ViewInject(R.id.setting_version_tv)
    TextView versionTv;
    @ViewInject(R.id.cb_recommend_switch)
    CheckBox personalRecCheckBox;
    @ViewInject(R.id.tv_wx_login)
    TextView wxLoginTv;
    @ViewInject(R.id.img_mine_tx)
    ImageView avatarImg;

    /**
     * Both hold values from the last successful withdraw-info response. username starts empty, so
     * the guest name set by loadSettings stays until a non-empty name arrives.
     */
    private int bindStatus = 0;
    String username = "";

    private void bindWechat() {
        // Two WechatSp entries, an app id and this app's package name, are written before the
        // install check, so they are stored even when WeChat is missing.
        WechatSp.with(requireContext()).putString("fz_wechat_share_appid_key", "YOUR_WECHAT_APP_ID");
        WechatSp.with(requireContext()).putString("fz_wechat_share_pkg_key", "com.bralerex.yuekan");
        boolean isInstallWechat = AppInstallUtils.isInstalled("com.tencent.mm");
        if (isInstallWechat) {
            // This is a WeChat OAuth request with the snsapi_userinfo scope. The state string
            // bind_tx_wx is returned unchanged in WeChat's response, which lets that response be
            // matched to this binding flow.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "bind_tx_wx";
            MainApplication.wxApi.sendReq(req);
            ToastUtils.show("正在启动微信...");
        } else {
            ToastUtils.show("请先安装微信客户端");
        }
    }

    public static MainSettingFragment newInstance() {
        return new MainSettingFragment();
    }

    private void loadWithdrawInfo() {
        // The request is built like the other signed calls: an empty BaseRequestData serialized
        // with Gson, with its SignUtils signature in the sppid header.
        BaseRequestData dataObj = new BaseRequestData();
        String requestData = new Gson().toJson(dataObj);
        String url =AppURL.getHOST() + AppURL.VIDEO_WITHDRAW_INFO;
        RequestParams params = new RequestParams(url);
        String sign =SignUtils.sign(dataObj,null);
        params.addHeader("sppid",sign);
        params.setBodyContentType("application/json");
        params.setBodyContent(requestData);

        NetRequestUtil.getInstance().post(getActivity(), params,new NetRequestUtil.NetResponseListener() {

            @Override
            public void onSuccess(String respDataStr) {
                // The whole success path sits inside the try, so any parse or view exception ends
                // up as the single "Response解析失败" log line.
                try {
                    JkLogUtils.e("WITHDRAW_INFO: " + respDataStr);
                    WithdrawInfoResponse_YK resObj = new Gson().fromJson(respDataStr, WithdrawInfoResponse_YK.class);
                    if (null != resObj&& resObj.getRet_code()== 1) {
                        WithdrawInfoResponse_YK.WxBind wxBind = resObj.getWxBind();
                        // When wxBind is present, the name, avatar URL and status are copied to
                        // SpUtils under SP_USER_NAME, SP_USER_PIC and SP_USER_BIND_WX. The avatar
                        // is loaded circle-cropped only if its URL is non-empty. When wxBind is
                        // missing, the status falls back to 0, so the login link is shown, and
                        // username keeps its previous value.
                        if (wxBind != null) {
                            wxBind.getBindAppid();
                            bindStatus = wxBind.getBindStatus();
                            username = wxBind.getUsername();
                            String userPic = wxBind.getUserpic();
                            SpUtils.putString(MainApplication.getContext(), "SP_USER_NAME", username);
                            SpUtils.putString(MainApplication.getContext(), "SP_USER_PIC", userPic);
                            SpUtils.putInt(MainApplication.getContext(), "SP_USER_BIND_WX", bindStatus);
                            if (!TextUtils.isEmpty(userPic)) {
                                Glide.with(requireContext()).load(userPic)
                                        .apply(new RequestOptions().transform(new CircleCrop()))
                                        .placeholder(R.mipmap.dfxr_setting_img_default_head)
                                        .into(avatarImg);
                            }
                        } else {
                            bindStatus= 0;
                        }

                        // Any other status, such as 0 or 2, shows the login link.
                        if (bindStatus == 1) {//已绑定
                            wxLoginTv.setVisibility(View.GONE);
                        } else {
                            wxLoginTv.setVisibility(View.VISIBLE);
                        }

                        // An empty username leaves the current text, for example the guest label
                        // set by loadSettings.
                        if (!TextUtils.isEmpty(username)){
                            nameTv.setText(username);
                        }

                    } else {// 获取提现信息接口请求失败
                        Log.e(TAG, "提现onSuccess: " + resObj.getMsg_desc());
                    }
                } catch(Exception e) {
                    Log.e(TAG, "Response解析失败");
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void loadSettings() {
        String userId=  UserSession.getInstance().getEquipmentId();
        String versionName = UserSession.getInstance().getVersionName();
        if (!TextUtils.isEmpty(userId)) {
            // Example: an equipment id "abc" shows as "游客abc". It is replaced later if withdraw
            // info returns a WeChat name.
            nameTv.setText("游客" + userId);
        }
        if (!TextUtils.isEmpty(versionName)) {
            versionTv.setText(versionName);
        }
        try {
            // The switch is set from DPUpdate before its listener is attached, so applying the
            // initial state does not write back through setPersonalRec. An exception from DPUpdate
            // leaves the switch as the layout defines it.
            boolean personalRec= DPUpdate.getPersonRec();
                personalRecCheckBox.setChecked(personalRec);
                personalRecCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        DPUpdate.setPersonalRec(isChecked);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.setting_collect_rl,R.id.setting_main_privacy_policy, R.id.setting_main_user_agreement,
            R.id.setting_back_ys_rl,R.id.tv_wx_login}, type = View.OnClickListener.class)
    @SuppressLint("NonConstantResourceId")
    private void tabClick(View view) {
        // url is used only by the two web-page cases. Each of those reads a stored address from
        // preferences and falls back to a built-in default.
        String url = "";
        switch (view.getId()) {
            case R.id.setting_back_ys_rl://退出页面
                ToastUtils2.getInstance().goBack(getActivity());
                break;

            case R.id.setting_main_privacy_policy://隐私政策
                url = UserSession.getInstance().getPreferences().getString("SP_URL_PRIVACY","http://toolapi.example/agreement/privacy?sysname=yuekan");
                ToastUtils2.getInstance().openWebPage(getActivity(),url);
                break;
            case R.id.setting_main_user_agreement://用户协议
                url = UserSession.getInstance().getPreferences().getString("SP_URL_AGREEMENT","http://toolapi.example/agreement/userAgreement?sysname=yuekan");
                ToastUtils2.getInstance().openWebPage(getActivity(),url);
                break;
            case R.id.setting_collect_rl:// 我的收藏
                // The collection list opens only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    Intent intent=new Intent(getContext(), MyCollectListActivity_YK.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_wx_login://微信登录
                bindWechat();
                break;

            default:
                break;
        }
    }

    /**
     * Being sticky, this handler also receives an event posted before the subscriber registered,
     * and it runs on the main thread. Success reloads the withdraw info, which hides the login
     * link once the bind status is 1; failure shows the event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBindTXWXEvent(WechatBindEvent event) {
        if (event.isSuccess()) {
            loadWithdrawInfo();
        } else {
            ToastUtils.show(event.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inject call inflates the @ContentView layout and fills the @ViewInject fields.
        return org.xutils.x.view().inject(this, inflater, container);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The data reloads every time the page resumes, for example after returning from WeChat,
        // so the name, avatar and bind state are current.
        loadWithdrawInfo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSettings();
        // The login link stays hidden until loadWithdrawInfo has read a bind status other than 1.
        wxLoginTv.setVisibility(View.GONE);
    }
}

/*
 * Loads the user's withdraw records with one signed POST when the page opens and shows them in a
 * list. The adapter holds the records list itself, so a successful answer replaces that list's
 * contents in place and then notifies the adapter. The empty text is set only after a successful
 * answer; a failed request is only logged and leaves the page as it was, with no retry.
 */
package com.bralerex.yuekan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.utils.JsonHelper;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.adapter.WithdrawRecordAdapter_YK;
import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.BaseRequestData;
import com.bralerex.yuekan.net.response.WithdrawListResponse_YK;
import com.bralerex.yuekan.utils.SignUtils;
import com.xiangzi.adsdk.utils.JkLogUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The withdraw records page opened from Mine: loads the user's records from the server and lists
 * them, newest as the server orders them.
 */
@ContentView(R.layout.activity_withdraw_record)
public class WithdrawRecordActivity extends BaseActivity {

    @ViewInject(R.id.tv_withdraw_record_back)
    TextView backBtn;
    @ViewInject(R.id.rv_withdraw_record)
    RecyclerView recordList;
    @ViewInject(R.id.tv_withdraw_record_empty)
    TextView emptyText;

    /**
     * The adapter keeps a reference to this very list, so it must be changed in place (clear and
     * addAll), never replaced by a new list.
     */
    private final List<WithdrawListResponse_YK.DataBean> records = new ArrayList<>();
    private WithdrawRecordAdapter_YK adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new WithdrawRecordAdapter_YK(R.layout.item_withdraw_record_yk, records);
        // The views are bound by the xUtils injection in BaseActivity.onCreate, so they can only
        // be used after super.onCreate.
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setAdapter(adapter);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadRecords();
    }

    private void loadRecords() {
        BaseRequestData baseRequestData = new BaseRequestData();
        String json = JsonHelper.getInstance().toJson(baseRequestData);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_WITHDRAW_LIST);
        // The signature is computed from the same request object whose JSON becomes the body, so
        // both must come from baseRequestData.
        params.addHeader("sppid", SignUtils.sign(baseRequestData, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        NetRequestUtil.getInstance().post(this, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_WITHDRAW_LIST=" + result);
                WithdrawListResponse_YK response = JsonHelper.getInstance().fromJson(result, WithdrawListResponse_YK.class);
                // A page that finished while the request ran, an answer that does not parse, or
                // any ret_code other than 1 leaves the list untouched; the finishing check keeps
                // the code from touching views of a closing page.
                if (isFinishing() || response == null || response.getRet_code() != 1) {
                    return;
                }
                // The old records are dropped first, so a repeated load never duplicates rows; a
                // null data field leaves the list empty, and the empty text is shown.
                records.clear();
                if (response.getData() != null) {
                    records.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // Only the error is logged here; the list and the empty text keep whatever state
                // they had before.
                JkLogUtils.e("VIDEO_WITHDRAW_LIST ERROR=" + ex);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}

/*
 * Binds each withdrawal record row: a fixed type label, the withdrawn amount, a status icon picked
 * from the status text, the operation time, and a reason line shown only when a reason is present.
 */
package com.bralerex.yuekan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.common.utils.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.response.WithdrawListResponse_YK;

import java.util.List;

public class WithdrawRecordAdapter_YK extends BaseQuickAdapter<WithdrawListResponse_YK.DataBean, BaseViewHolder> {
    public WithdrawRecordAdapter_YK(int layoutResId, List<WithdrawListResponse_YK.DataBean> data) {
        super(layoutResId, data);

    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrawListResponse_YK.DataBean item) {
        item.getIssuccess();
        item.getPaytype();
        item.getProfit();
        String withdraw = item.getWithdraw();
        String status = item.getStatus();
        String optime = item.getOptime();
        String reason = item.getReason();

        // Every row gets the same fixed label, whatever its pay type.
        baseViewHolder.setText(R.id.tv_tx_paytype,"提现");
        baseViewHolder.setText(R.id.tv_tx_withdraw,withdraw);
        LinearLayout ll_tx_reason = baseViewHolder.getView(R.id.ll_tx_reason);
        // Status is matched as exact text: the success and pending-review strings get their own
        // icons, and any other text, including null, gets the fail icon.
        if ("提现成功".equals(status)) {
            ImageView iv = baseViewHolder.getView(R.id.tv_tx_status);
            iv.setImageResource(R.mipmap.icon_withdraw_status_success);
        } else if ("待审核".equals(status)) {
            ImageView iv = baseViewHolder.getView(R.id.tv_tx_status);
            iv.setImageResource(R.mipmap.icon_withdraw_status_check);
        } else {
            ImageView iv = baseViewHolder.getView(R.id.tv_tx_status);
            iv.setImageResource(R.mipmap.icon_withdraw_status_fail);
        }

        baseViewHolder.setText(R.id.tv_tx_optime,optime);
        // Both branches set visibility, so a recycled row never keeps an old reason; when shown,
        // the reason follows a fixed prefix.
        if(StringUtils.isEmpty(reason)){
            ll_tx_reason.setVisibility(View.GONE);
        }else{
            ll_tx_reason.setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_tx_reason,"原因"+reason);
        }
    }
}

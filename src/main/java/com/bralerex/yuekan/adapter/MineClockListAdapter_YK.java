/*
 * Binds each check-in task row: a title parsed as HTML, a got/total counter, a percentage progress
 * bar and a status button styled by button status. convert drops null items and hands the row to
 * bindClockItem, which does every view update. Every branch sets background, text colour and text,
 * so a recycled row never keeps an earlier row's button look.
 */
package com.bralerex.yuekan.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.response.video_yk.VideoClockListResponse_YK;

import java.util.List;

public class MineClockListAdapter_YK extends BaseQuickAdapter<VideoClockListResponse_YK.ClockInfo, BaseViewHolder> {

    public MineClockListAdapter_YK(int layoutResId, List<VideoClockListResponse_YK.ClockInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoClockListResponse_YK.ClockInfo clockInfo) {
        if(clockInfo == null) {
            return;
        }
        bindClockItem(holder, clockInfo);
    }

    private void bindClockItem(BaseViewHolder holder, VideoClockListResponse_YK.ClockInfo clockInfo) {
        if(clockInfo == null) {
            return;
        }

        int currentProgress = clockInfo.getGetCount();
        int totalProgress = clockInfo.getTotalCount();
        TextView taskTitleTv = holder.getView(R.id.tv_clock_title);
        taskTitleTv.setText(Html.fromHtml(clockInfo.getTaskTitle()));

        TextView tv_clock_pb = holder.getView(R.id.tv_clock_pb);
        // Counts are shown raw, for example 3 and 10 give "3/10".
        tv_clock_pb.setText(currentProgress + "/" + totalProgress);

        ProgressBar itemProgressBar = holder.getView(R.id.item_clock_pb);
        int progress = 0;
        // If either count is zero the result is 0, which also keeps the division below from
        // dividing by a zero total.
        if(currentProgress == 0 || totalProgress == 0) {
            progress = 0;
        } else {
            // Integer division truncates: 3 of 10 gives 30, and 1 of 40 gives 2, which the next
            // step raises to 5.
            progress = currentProgress * 100 / totalProgress;
            // small non-zero progress is shown as at least 5%
            if(progress > 0 && progress < 5) {
                progress = 5;
            }
        }
        // The max is fixed at 100 so the bar reads the computed value as a percentage, whatever
        // the real total is.
        itemProgressBar.setMax(100);
        itemProgressBar.setProgress(progress);

        TextView tv_task_btn = holder.getView(R.id.tv_clock_status);
        int status = clockInfo.getBtnStatus();
        // Only status 2 gets the claimable style and fixed label. Every other status uses the
        // server's button text; an empty text shows the layout's own 未完成, also on a recycled
        // row.
        if(status == 2) {
            tv_task_btn.setBackgroundResource(R.drawable.bg_btn_tast_completed);
            tv_task_btn.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_task_btn.setText("可领取");

        } else {
            tv_task_btn.setBackgroundResource(R.drawable.bg_btn_clock_uncomplete);
            tv_task_btn.setTextColor(getContext().getResources().getColor(R.color.color_a8));
            String btnText = clockInfo.getBtnText();
            if(!TextUtils.isEmpty(btnText)) {
                tv_task_btn.setText(btnText);
            } else {
                tv_task_btn.setText("未完成");
            }
        }

    }

}

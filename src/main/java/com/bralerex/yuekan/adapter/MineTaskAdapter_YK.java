/*
 * Binds a mixed task list in which each entity is cast to a task bean and routed by its task type:
 * 1 to a reward row, 2 to a count-down row, and any other value to a plain progress row. The
 * layout a row gets comes from the entity's item type through the three registered layouts,
 * separately from this routing. The count-down row reads remaining seconds from shared preferences
 * and drives the single CountDownTimer field, reporting each tick and the finish to the
 * TaskActionListener. cancelCountdown stops that timer from outside the list.
 */
package com.bralerex.yuekan.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.response.TaskListResponse_YK;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.utils.TimeFormatUtils;
import com.xiangzi.adsdk.utils.CommonUtils;
import com.xiangzi.adsdk.utils.JkLogUtils;

import java.util.List;

public class MineTaskAdapter_YK extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * Used only by the count-down row to read and reset the stored seconds; without it that row
     * skips its timer.
     */
    private Context context;
    /**
     * A single timer for the whole adapter: binding a count-down row cancels any earlier one
     * before starting a new one.
     */
    private CountDownTimer countDownTimer;
    private List<MultiItemEntity> tasks;
    /**
     * May be null; every callback call checks it first.
     */
    private TaskActionListener listener;

    public MineTaskAdapter_YK(Context context, List<MultiItemEntity> taskList, TaskActionListener taskActionListener) {
        super(taskList);
        this.context = context;
        tasks = taskList;
        listener = taskActionListener;
        // Item types 0, 1 and 2 select these layouts; the views each bind method looks up must
        // exist in the layout chosen for that row.
        addItemType(0, R.layout.item_task_style1_holder_yk);
        addItemType(1, R.layout.item_task_style2_holder_yk);
        addItemType(2, R.layout.item_task_header_holder_yk);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        // Every entity in the list must be a TaskBean, or this cast throws ClassCastException.
        TaskListResponse_YK.TaskBean taskBean = (TaskListResponse_YK.TaskBean) multiItemEntity;
        if(taskBean == null) {
            return;
        }

        if(taskBean.getType() == 1) {
            bindRewardTask(baseViewHolder, taskBean);
        } else if(taskBean.getType() == 2) {
            bindCountdownTask(baseViewHolder, taskBean);
        } else {
            bindNormalTask(baseViewHolder, taskBean);
        }
    }

    /**
     * The progress bar takes raw counts, with max as total and progress as got, so no percentage
     * is computed; got 3 of 10 shows "3" and "/10" in two views.
     */
    private void bindNormalTask(BaseViewHolder baseViewHolder, TaskListResponse_YK.TaskBean taskBean) {
        if(taskBean == null) return;
        TextView taskTitleTv = baseViewHolder.getView(R.id.item_task_title_tv);
        taskTitleTv.setText(Html.fromHtml(taskBean.getTaskTitle()));
        TextView task_remark = baseViewHolder.getView(R.id.item_task_remark);
        task_remark.setText(Html.fromHtml(taskBean.getRemark()));

        ProgressBar itemProgressBar = baseViewHolder.getView(R.id.item_task_pb);
        itemProgressBar.setMax(taskBean.getTotalCount());
        itemProgressBar.setProgress(taskBean.getGetCount());
        TextView currentProgressTv = baseViewHolder.getView(R.id.item_current_progress_tv);
        currentProgressTv.setText(String.valueOf(taskBean.getGetCount()));

        TextView totalProgressTv = baseViewHolder.getView(R.id.item_total_progress_tv);
        totalProgressTv.setText("/"+String.valueOf(taskBean.getTotalCount()));
    }

    /**
     * Binds the same title and progress views as the plain row, plus HTML reward text, a tips icon
     * and a confirm button driven by button status.
     */
    private void bindRewardTask(BaseViewHolder baseViewHolder, TaskListResponse_YK.TaskBean taskBean) {
        if(taskBean == null) return;
        TextView taskTitleTv = baseViewHolder.getView(R.id.item_task_title_tv);
        taskTitleTv.setText(Html.fromHtml(taskBean.getTaskTitle()));

        TextView taskRewardTv = baseViewHolder.getView(R.id.item_task_reward_tv);
        taskRewardTv.setText(Html.fromHtml(taskBean.getTotalProfit()));

        ProgressBar itemProgressBar = baseViewHolder.getView(R.id.item_task_pb);
        itemProgressBar.setMax(taskBean.getTotalCount());
        itemProgressBar.setProgress(taskBean.getGetCount());

        TextView currentProgressTv = baseViewHolder.getView(R.id.item_current_progress_tv);
        currentProgressTv.setText(String.valueOf(taskBean.getGetCount()));

        TextView totalProgressTv = baseViewHolder.getView(R.id.item_total_progress_tv);
        totalProgressTv.setText("/"+String.valueOf(taskBean.getTotalCount()));

        ImageView rewardTipsIv = baseViewHolder.getView(R.id.item_task_reward_tips_iv);
        if(CommonUtils.isEmpty(taskBean.getTaskMark())) {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            rewardTipsIv.setVisibility(View.INVISIBLE);
        } else {
            rewardTipsIv.setVisibility(View.VISIBLE);
        }

        TextView confirmBtn = baseViewHolder.getView(R.id.item_confirm_btn);
        // Status 0 only clears the text and leaves the background unchanged; 1 shows the server's
        // text, 2 and 3 show fixed labels, and values outside 0 to 3 change nothing.
        if(taskBean.getBtnStatus() == 0) {
            confirmBtn.setText("");
        } else if(taskBean.getBtnStatus() == 1) {
            confirmBtn.setBackgroundResource(R.drawable.bg_btn_tast_uncomplete);
            confirmBtn.setText(taskBean.getBtnText());
        } else if(taskBean.getBtnStatus() == 2) {
            confirmBtn.setBackgroundResource(R.drawable.bg_btn_tast_completed);
            confirmBtn.setText("领取奖励");
        } else if(taskBean.getBtnStatus() == 3) {
            confirmBtn.setBackgroundResource(R.drawable.bg_btn_tast_uncomplete);
            confirmBtn.setText("去完成");
        }
    }

    /**
     * Each text is set only when non-empty, so an empty value leaves whatever the view already
     * showed.
     */
    private void bindCountdownTask(BaseViewHolder baseViewHolder, TaskListResponse_YK.TaskBean taskBean) {
        if(taskBean == null) return;
        try {
            String taskTitle = taskBean.getTaskTitle();
            String btnText = taskBean.getBtnText();
            String remark = taskBean.getRemark();
            taskBean.getCountDown();
            if(!TextUtils.isEmpty(taskTitle)) {
                TextView taskTitleTv = baseViewHolder.getView(R.id.item_task_distance_tv);
                taskTitleTv.setText(Html.fromHtml(taskTitle));
            }
            if(!TextUtils.isEmpty(btnText)) {
                TextView tv = baseViewHolder.getView(R.id.item_confirm_btn);
                tv.setText(btnText);
            }
            if(!TextUtils.isEmpty(remark)) {
                TextView tv = baseViewHolder.getView(R.id.tv_task_left_times);
                tv.setText(Html.fromHtml(remark));
            }

            TextView countTimeTv = baseViewHolder.getView(R.id.tv_task_count_time);
            // Without a context the count-down view's visibility and text stay as they were.
            if(context != null) {
                // remaining seconds until recovery, persisted in preferences
                int ybTimerLeft = SpUtils.getInt(context, "SP_YB_TIMER_LEFT", 0);
                JkLogUtils.e("ybTimerLeft="+ybTimerLeft);
                // A positive value shows the view and the formatted time at once, before the first
                // tick arrives.
                if(ybTimerLeft > 0) {
                    countTimeTv.setVisibility(View.VISIBLE);
                    String formatTime = TimeFormatUtils.formatTime(ybTimerLeft);
                    TextView tv = baseViewHolder.getView(R.id.tv_task_count_time);
                    tv.setText(formatTime+"后恢复");
                    // Cancelling first keeps two timers from updating views and calling the
                    // listener at the same time.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    // Seconds become milliseconds with one tick per second; 90 stored seconds run
                    // for 90000 ms.
                    countDownTimer  = new CountDownTimer(ybTimerLeft*1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The cast applies before the division, so 89400 ms becomes 89 whole
                            // seconds.
                            int timerLeft = (int) millisUntilFinished / 1000;
                            // The bean keeps the live remaining seconds apart from the stored
                            // preference value.
                            taskBean.setLocalCountDown(timerLeft);
                            countTimeTv.setText(TimeFormatUtils.formatTime(millisUntilFinished/1000)+"后恢复");
                            if(listener != null) {
                                listener.onCountdownTick(timerLeft);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Zeroing the stored seconds makes the next bind hide the view instead
                            // of starting again.
                            SpUtils.putInt(context, "SP_YB_TIMER_LEFT", 0);
                            countTimeTv.setVisibility(View.GONE);
                            if(listener != null) {
                                listener.onCountdownFinished();
                            }
                        }
                    };
                    countDownTimer.start();
                } else {
                    countTimeTv.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the count-down when its page goes; the next list load starts it again from the
     * stored seconds.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * onCountdownTick receives whole remaining seconds; onCountdownFinished runs after the stored
     * value is zeroed and the view hidden.
     */
    public interface TaskActionListener {
        void onTaskClick(TaskListResponse_YK.TaskBean taskBean, int position);
        void onCountdownTick(int timerLeft);
        void onCountdownFinished();
    }
}

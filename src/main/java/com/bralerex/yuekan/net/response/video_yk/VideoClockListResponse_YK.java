/*
 * Holds the clock-in page data: the days clocked in, today's ad count beside the count a task
 * needs, the rules text and the task list. The nested ClockInfo describes one task's progress and
 * button state, and every field is read-only.
 */
package com.bralerex.yuekan.net.response.video_yk;

import com.bralerex.yuekan.net.response.BaseResponse;
import java.util.List;

/**
 * Clock-in page: days clocked in, today's ads against the ads needed, rules (HTML), tasks.
 */
public class VideoClockListResponse_YK extends BaseResponse {

    private int clockin_days;
    private int adv_num;
    private int task_adv_num;
    private String rules;
    /**
     * Null until filled, since no default list is created here.
     */
    private List<ClockInfo> tasks;

    public int getClockin_days() {
        return clockin_days;
    }

    public int getAdv_num() {
        return adv_num;
    }

    public int getTask_adv_num() {
        return task_adv_num;
    }

    public String getRules() {
        return rules;
    }

    public List<ClockInfo> getTasks() {
        return tasks;
    }

    /**
     * One clock-in task; btnStatus 2 means claimable.
     */
    public static class ClockInfo {

        private String taskType;
        private String taskTitle;
        /**
         * getCount is the finished part out of totalCount. Both are plain ints, and nothing here
         * keeps getCount at or below totalCount.
         */
        private int getCount;
        private int totalCount;
        /**
         * Only the value 2 is given a meaning here, so compare against it rather than assume an
         * order of states.
         */
        private int btnStatus;
        private String btnText;
        /**
         * A message kept alongside btnText, with no link between the two enforced here.
         */
        private String taskToast;

        public String getTaskType() {
            return taskType;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public int getGetCount() {
            return getCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getBtnStatus() {
            return btnStatus;
        }

        public String getBtnText() {
            return btnText;
        }

        public String getTaskToast() {
            return taskToast;
        }
    }
}

/*
 * Parsed task page: a header text, one gold-video row and a list of task rows, all of the same
 * TaskBean type. TaskBean implements MultiItemEntity, and getItemType returns its type field. A
 * multi-type adapter therefore picks each row's layout from the value the page writes with
 * setType.
 */
package com.bralerex.yuekan.net.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * Task page: header text, the gold-video row and the task rows.
 */
public class TaskListResponse_YK extends BaseResponse {

    private String task_desc;
    private TaskBean task_coin;
    /**
     * task_coin and tasks are null when their keys are missing, so check them before use.
     */
    private List<TaskBean> tasks;

    public String getTask_desc() {
        return task_desc;
    }

    public TaskBean getTask_coin() {
        return task_coin;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }

    /**
     * One row. type is set by the page (2 gold row, 1 task row) and is also the adapter's item type.
     * btnStatus: 0 none left, 1 go complete, 2 claim, 3 done.
     */
    public static class TaskBean implements MultiItemEntity {

        /**
         * type is only written through setType. Until then it is 0, which matches neither the gold
         * row (2) nor the task row (1).
         */
        private int type;
        private String taskType;
        private String taskTitle;
        private String remark;
        private String btnText;
        /**
         * btnStatus arrives as a number; btnText and taskToast are the ready texts that go with
         * it.
         */
        private int btnStatus;
        private String taskToast;
        private String taskMark;
        private String totalProfit;
        private int getCount;
        private int totalCount;
        private int isShow;
        private String resultid;
        private int countDown;
        /**
         * countDown is the server's value and has no setter. localCountDown has one, so a page can
         * count it down without changing what the server sent.
         */
        private int localCountDown;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public String getRemark() {
            return remark;
        }

        public String getBtnText() {
            return btnText;
        }

        public int getBtnStatus() {
            return btnStatus;
        }

        public String getTaskToast() {
            return taskToast;
        }

        public String getTaskMark() {
            return taskMark;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

        public int getGetCount() {
            return getCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getIsShow() {
            return isShow;
        }

        public String getResultid() {
            return resultid;
        }

        public int getCountDown() {
            return countDown;
        }

        public int getLocalCountDown() {
            return localCountDown;
        }

        public void setLocalCountDown(int localCountDown) {
            this.localCountDown = localCountDown;
        }

        /**
         * Because the item type is the type field, a row must get setType before it reaches the
         * adapter.
         */
        @Override
        public int getItemType() {
            return type;
        }
    }
}

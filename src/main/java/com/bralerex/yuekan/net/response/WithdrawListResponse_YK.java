/*
 * Parsed list of withdraw records. data holds one read-only DataBean per record: the amount text,
 * an int profit, the pay type, a status text, an int success flag, the time text and a reason.
 */
package com.bralerex.yuekan.net.response;

import java.util.List;

/**
 * Withdraw records, newest first.
 */
public class WithdrawListResponse_YK extends BaseResponse {

    /**
     * data is null when the key is absent, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One record; status is "提现成功", "待审核" or a failure text with its reason.
     */
    public static class DataBean {

        private String withdraw;
        private int profit;
        private String paytype;
        private String status;
        /**
         * issuccess gives the outcome as a number, while status is text for display.
         */
        private int issuccess;
        private String optime;
        private String reason;

        public String getWithdraw() {
            return withdraw;
        }

        public int getProfit() {
            return profit;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getStatus() {
            return status;
        }

        public int getIssuccess() {
            return issuccess;
        }

        public String getOptime() {
            return optime;
        }

        public String getReason() {
            return reason;
        }
    }
}

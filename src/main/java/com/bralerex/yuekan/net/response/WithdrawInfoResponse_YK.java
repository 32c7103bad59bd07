/*
 * Parsed withdraw page. Each balance comes twice: account as an int and coin as a long, each with
 * a ready text in account_yuan or coin_yuan for display. Two DataBean lists describe the cash
 * amounts and the coin amounts. WxBind carries the binding state and AttentionInfo carries the
 * notes.
 */
package com.bralerex.yuekan.net.response;

import java.util.List;

/**
 * Withdraw page: balances (account in cents), amounts for cash and coins, WeChat binding and notes.
 */
public class WithdrawInfoResponse_YK extends BaseResponse {

    /**
     * Cents, so 30 means 0.30 yuan. The display text comes ready in account_yuan, so no division
     * is needed.
     */
    private int account;
    private String account_yuan;
    /**
     * A long holds coin counts above 2147483647 that an int could not.
     */
    private long coin;
    private String coin_yuan;
    private String focus;
    /**
     * Both lists use DataBean, and either is null when its key is missing.
     */
    private List<DataBean> account_amounts;
    private List<DataBean> coin_amounts;
    private WxBind wxBind;
    private AttentionInfo attention;

    public int getAccount() {
        return account;
    }

    public String getAccount_yuan() {
        return account_yuan;
    }

    public long getCoin() {
        return coin;
    }

    public String getCoin_yuan() {
        return coin_yuan;
    }

    public String getFocus() {
        return focus;
    }

    public List<DataBean> getAccount_amounts() {
        return account_amounts;
    }

    public List<DataBean> getCoin_amounts() {
        return coin_amounts;
    }

    public WxBind getWxBind() {
        return wxBind;
    }

    public AttentionInfo getAttention() {
        return attention;
    }

    /**
     * One withdraw amount; profit is in cents, exchangeStatus 1 means it can be withdrawn now.
     */
    public static class DataBean {

        private String amountid;
        private String amount;
        private String unit;
        /**
         * profit is in cents, e.g. 100 for 1 yuan. WithdrawWxRequest_YK also carries an int profit
         * and an amountid.
         */
        private int profit;
        private String title;
        private String note;
        private int exchangeStatus;
        private int remainingTimes;
        /**
         * select is the only field of DataBean with a setter, so a page can mark the chosen
         * amount. It stays 0 unless the JSON sets it.
         */
        private int select;

        public String getAmountid() {
            return amountid;
        }

        public String getAmount() {
            return amount;
        }

        public String getUnit() {
            return unit;
        }

        public int getProfit() {
            return profit;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public int getExchangeStatus() {
            return exchangeStatus;
        }

        public int getRemainingTimes() {
            return remainingTimes;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }
    }

    /**
     * bindStatus 1 means a WeChat account is bound.
     */
    public static class WxBind {

        private String bindAppid;
        /**
         * Any value but 1 means not bound, including a missing field, which parses as 0.
         */
        private int bindStatus;
        private String username;
        private String userpic;

        public String getBindAppid() {
            return bindAppid;
        }

        public int getBindStatus() {
            return bindStatus;
        }

        public String getUsername() {
            return username;
        }

        public String getUserpic() {
            return userpic;
        }
    }

    /**
     * Notes shown under the amounts.
     */
    public static class AttentionInfo {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

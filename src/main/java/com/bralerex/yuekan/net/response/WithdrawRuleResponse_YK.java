/*
 * Parsed conditions of one withdraw amount: a group title and progress text, an int finish status,
 * a button toast, the ad location code, and a list of rules. Each rule carries a title and int
 * progress and requirement values.
 */
package com.bralerex.yuekan.net.response;

import java.util.List;

/**
 * Conditions of one withdraw amount; location_code names the ad to watch before withdrawing.
 */
public class WithdrawRuleResponse_YK extends BaseResponse {

    private String group_title;
    private String group_progress;
    private int finish_status;
    private String btn_toast;
    private String location_code;
    private List<WithDrawRule> rules;

    public String getGroup_title() {
        return group_title;
    }

    public String getGroup_progress() {
        return group_progress;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public String getBtn_toast() {
        return btn_toast;
    }

    public String getLocation_code() {
        return location_code;
    }

    public List<WithDrawRule> getRules() {
        return rules;
    }

    /**
     * One condition with its progress.
     */
    public static class WithDrawRule {

        private String rule_title;
        /**
         * Both values are ints, so a ratio such as 2 of 3 can be shown without parsing text,
         * unlike group_progress, which comes as a string.
         */
        private int rule_progress;
        private int rule_require;

        public String getRule_title() {
            return rule_title;
        }

        public int getRule_progress() {
            return rule_progress;
        }

        public int getRule_require() {
            return rule_require;
        }
    }
}

/*
 * Shows each withdrawal rule as its title and a bar of progress over requirement, using the same
 * truncating percentage with a 5% floor as the clock list. A null rule leaves the row's views as
 * they were.
 */
package com.bralerex.yuekan.adapter;

import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.response.WithdrawRuleResponse_YK;

import java.util.List;

public class WithDrawRuleListAdapter_YK extends BaseQuickAdapter<WithdrawRuleResponse_YK.WithDrawRule, BaseViewHolder> {

    public WithDrawRuleListAdapter_YK(int layoutResId, List<WithdrawRuleResponse_YK.WithDrawRule> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrawRuleResponse_YK.WithDrawRule item) {
        TextView mine_withdraw_red_condition_tv = baseViewHolder.getView(R.id.mine_withdraw_red_condition);
        ProgressBar itemProgressBar = baseViewHolder.getView(R.id.item_clock_pb);
        if (item != null) {
            String rule_title = item.getRule_title();
            int rule_progress = item.getRule_progress();
            int rule_require = item.getRule_require();

            // An empty title leaves the recycled view's previous text in place.
            if(!TextUtils.isEmpty(rule_title)){
                mine_withdraw_red_condition_tv.setText(rule_title);
            }

            int progress = 0;
            // A zero requirement gives 0, so the division below never divides by zero.
            if (rule_require == 0 || rule_progress == 0) {
                progress = 0;
            } else {
                // For example, 2 of 50 gives 4, which is raised to 5, and 25 of 50 gives 50.
                progress = rule_progress * 100 / rule_require;
                // small non-zero progress is shown as at least 5%
                if (progress > 0 && progress < 5) {
                    progress = 5;
                }
            }
            itemProgressBar.setMax(100);
            itemProgressBar.setProgress(progress);

        }
    }
}

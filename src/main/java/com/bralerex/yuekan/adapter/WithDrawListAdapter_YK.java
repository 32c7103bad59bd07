/*
 * Renders the withdrawal amount options. Each tile shows the amount, an optional tag title, and a
 * selected or unselected style taken from the item's select flag. A tap passes the item and its
 * current position to the ItemClickListener, which decides what selection means.
 */
package com.bralerex.yuekan.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.response.WithdrawInfoResponse_YK;

import java.util.List;

public class WithDrawListAdapter_YK extends BaseQuickAdapter<WithdrawInfoResponse_YK.DataBean, BaseViewHolder> {

    /**
     * May be null, in which case taps do nothing.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener{
        void onItemClick(WithdrawInfoResponse_YK.DataBean item,int position);
    }

    public WithDrawListAdapter_YK(int layoutResId, List<WithdrawInfoResponse_YK.DataBean> data,ItemClickListener clickListener) {
        super(layoutResId, data);
        this.itemClickListener = clickListener;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrawInfoResponse_YK.DataBean item) {

        String amount = item.getAmount();
        item.getExchangeStatus();
        item.getRemainingTimes();
        item.getUnit();
        item.getNote();

        String title = item.getTitle();

        RelativeLayout item_bg = baseViewHolder.getView(R.id.item_mine_withdrawal_bg);
        TextView item_tv =  baseViewHolder.getView(R.id.item_mine_withdrawal_tv);
        TextView item_title_tv =  baseViewHolder.getView(R.id.tv_wd_tag);
        TextView item_unit_tv =  baseViewHolder.getView(R.id.tv_unit);
        // An empty or null title hides the tag with GONE, so it takes no space; both branches set
        // visibility, so recycled tiles stay correct.
        if(!TextUtils.isEmpty(title)){
            item_title_tv.setVisibility(View.VISIBLE);
            item_title_tv.setText(title);
        }else{
            item_title_tv.setVisibility(View.GONE);
        }

        // Only select == 1 counts as selected; any other value gets the unselected background and
        // dark text on both amount and unit.
        if(item.getSelect() == 1){
            item_bg.setBackgroundResource(R.drawable.dfxr_mine_ic_withdrawal_bg_select);
            item_tv.setTextColor(getContext().getResources().getColor(R.color.color_FA7057));
            item_unit_tv.setTextColor(getContext().getResources().getColor(R.color.color_FA7057));
        }else{
            item_bg.setBackgroundResource(R.drawable.dfxr_mine_ic_withdrawal_bg_unselect);
            item_tv.setTextColor(getContext().getResources().getColor(R.color.color_1E1E1E));
            item_unit_tv.setTextColor(getContext().getResources().getColor(R.color.color_1E1E1E));
        }
        item_tv.setText(amount);

        // The position is read when the click happens rather than at bind time, so it matches
        // where the row sits after the list shifts.
        item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    int position = baseViewHolder.getLayoutPosition();
                    itemClickListener.onItemClick(item,position);
                }
            }
        });

    }
}

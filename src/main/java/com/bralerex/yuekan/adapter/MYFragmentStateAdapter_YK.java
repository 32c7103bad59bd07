/*
 * Feeds a ViewPager2 one picture-list page per category, where each position builds a
 * PicContentListFragment_YK from that category's type name and the page count is the list's size.
 */
package com.bralerex.yuekan.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bralerex.yuekan.fragment.picture_yk.PicContentListFragment_YK;
import com.bralerex.yuekan.net.response.picture.PicCateInfoResponse_YK;

import java.util.List;

public class MYFragmentStateAdapter_YK extends FragmentStateAdapter {

    /**
     * The constructor stores the caller's list by reference, so later changes to it change what
     * positions map to.
     */
    List<PicCateInfoResponse_YK.CateInfo> categories;


    public MYFragmentStateAdapter_YK(@NonNull FragmentActivity fragmentActivity, List<PicCateInfoResponse_YK.CateInfo> categories) {
        super(fragmentActivity);
        this.categories = categories;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position is used as a direct index, so it must stay below getItemCount.
        return PicContentListFragment_YK.newInstance(categories.get(position).getType_name());
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }
}

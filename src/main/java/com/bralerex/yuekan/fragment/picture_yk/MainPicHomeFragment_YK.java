/*
 * Shows the picture home screen with two fixed categories instead of asking the server for them.
 * onCreateView lets xUtils inflate the layout and fill the tab and pager fields. onViewCreated
 * then calls initTabs, which builds the two category entries, hands them to a page adapter and
 * attaches a mediator that labels each tab from the same list by position.
 */
package com.bralerex.yuekan.fragment.picture_yk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.adapter.MYFragmentStateAdapter_YK;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.net.response.picture.PicCateInfoResponse_YK;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_pic_home_layout_yk)
public class MainPicHomeFragment_YK extends BaseFragment {
    public static MainPicHomeFragment_YK newInstance() {
        return new MainPicHomeFragment_YK();
    }

    @ViewInject(R.id.tab_pic_top)
    TabLayout tabLayout;

    @ViewInject(R.id.vp_pic_content)
    ViewPager2 viewPager;

    /**
     * Read by both the adapter and the tab labeller, and both rely on its order.
     */
    private List<PicCateInfoResponse_YK.CateInfo> cateList = new ArrayList<>();

    /**
     * Tab order follows list order: position 0 is type_id "1" and position 1 is type_id "2".
     * cateList is cleared first, so a view made again gets the same two entries.
     */
    private void initTabs(){
        PicCateInfoResponse_YK.CateInfo recommendCate = new PicCateInfoResponse_YK.CateInfo();
        recommendCate.setType_id("1");
        recommendCate.setType_name("推荐");

        PicCateInfoResponse_YK.CateInfo latestCate = new PicCateInfoResponse_YK.CateInfo();
        latestCate.setType_id("2");
        latestCate.setType_name("最新");

        cateList.clear();
        cateList.add(recommendCate);
        cateList.add(latestCate);

        // A new adapter is made for each new view, since the pager it is set on belongs to that
        // view.
        viewPager.setAdapter(new MYFragmentStateAdapter_YK(getActivity(), cateList));
        viewPager.setOffscreenPageLimit(1);
        // attach creates one tab per adapter page; for position 1 the label is
        // cateList.get(1).getType_name(), the second entry's name.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                //设置tab的文字
                tab.setText(cateList.get(position).getType_name());

            }
        }).attach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tabs are built synchronously here, so the screen is complete as soon as the view exists.
        initTabs();

    }
}

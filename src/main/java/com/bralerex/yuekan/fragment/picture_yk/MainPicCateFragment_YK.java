/*
 * Fetches the picture categories from the server and turns them into swipeable pages with matching
 * tabs. onCreateView lets xUtils inflate the layout and fill the tab and pager fields.
 * onViewCreated then starts loadCategories, whose network callback fills cateList, builds the page
 * adapter over it and attaches a mediator that labels each tab from the same list by position.
 * Nothing is shown until a successful reply arrives, and a failed request leaves the tabs and
 * pager empty.
 */
package com.bralerex.yuekan.fragment.picture_yk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.android.common.utils.JsonUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.adapter.MYFragmentStateAdapter_YK;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.BaseRequestData;
import com.bralerex.yuekan.net.response.picture.PicCateInfoResponse_YK;
import com.bralerex.yuekan.utils.SignUtils;
import com.xiangzi.adsdk.utils.JkLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_pic_home_layout_yk)
public class MainPicCateFragment_YK extends BaseFragment {
    public static MainPicCateFragment_YK newInstance() {
        return new MainPicCateFragment_YK();
    }

    @ViewInject(R.id.tab_pic_top)
    TabLayout tabLayout;

    @ViewInject(R.id.vp_pic_content)
    ViewPager2 viewPager;
    /**
     * Replaced on every successful load; null until the first one.
     */
    private MYFragmentStateAdapter_YK adapter;

    /**
     * Shared by the adapter and the tab labeller, so both see the same categories in the same
     * order.
     */
    private List<PicCateInfoResponse_YK.CateInfo> cateList = new ArrayList<>();

    /**
     * Posts a freshly constructed BaseRequestData as the JSON body to the category endpoint; on
     * success the reply rebuilds the pager and tabs.
     */
    private void loadCategories() {
        final BaseRequestData data = new BaseRequestData();
        final String requestJson = JsonUtils.getInstance().toJson(data);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_IMAGE_TYPES);
        // The sppid header is a signature over the same request object that is serialized into the
        // body, so both come from one instance.
        params.addHeader("sppid", SignUtils.sign(data, null));

        params.setBodyContentType("application/json");

        params.setBodyContent(requestJson);

        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                JkLogUtils.e("VIDEO_IMAGE_TYPES=" + response);
                PicCateInfoResponse_YK picCateInfoResponse = JsonUtils.getInstance().fromJson(response, PicCateInfoResponse_YK.class);
                // A reply that comes after the view is gone (the user left) is dropped.
                if (picCateInfoResponse != null && getView() != null) {
                    // Only ret_code 1 counts as success; any other code leaves the current pages
                    // untouched.
                    if (picCateInfoResponse.getRet_code() == 1) { //请求成功
                        // Clearing first means a repeated reply replaces the categories instead of
                        // appending duplicates.
                        cateList.clear();
                        cateList.addAll(picCateInfoResponse.getTypes());

                        adapter = new MYFragmentStateAdapter_YK(getActivity(), cateList);
                        viewPager.setAdapter(adapter);
                        // Keeps one page on each side of the current one alive in the ViewPager2.
                        viewPager.setOffscreenPageLimit(1);
                        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                            @Override
                            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                                //设置tab的文字
                                tab.setText(cateList.get(position).getType_name());

                            }
                        }).attach();

                    }

                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after injection, so tabLayout and viewPager are set before any reply can use them.
        loadCategories();

    }
}

/*
 * Shows one category's images in a three-column grid, loading them page by page from the server.
 * The category name arrives in the fragment arguments and is sent with each request together with
 * pageNo. Scrolling to the last item raises pageNo and loads the next page, pulling to refresh
 * resets it to 1, and each successful reply adds to imageList, which the adapter displays. A
 * failed request steps pageNo back so that page is tried again, and paging stops at page 20.
 */
package com.bralerex.yuekan.fragment.picture_yk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.common.utils.JsonUtils;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.adapter.PictureListAdapter_YK;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.video_yk.PicImageListRequest_YK;
import com.bralerex.yuekan.net.response.picture.ImageInfo;
import com.bralerex.yuekan.net.response.picture.PicImageListResponse_YK;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.ToastUtils2;
import com.xiangzi.adsdk.utils.JkLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_pic_content_list_layout_yk)
public class PicContentListFragment_YK extends BaseFragment {
    public static PicContentListFragment_YK newInstance(String typeName) {

        return new PicContentListFragment_YK(typeName);
    }

    @ViewInject(R.id.srl_pic_content)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.rc_pic_content_list)
    RecyclerView recyclerView;
    private PictureListAdapter_YK adapter;
    private GridLayoutManager layoutManager;
    /**
     * 1-based page number of the most recent request; it stays between 1 and 20.
     */
    private int pageNo = 1;
    private String typeName;

    /**
     * 已经显示的是最后一个可见的position
     */
    private int lastVisiblePosition = 0;

    /**
     * Backing list handed to the adapter; loads change it in place and then notify the adapter.
     */
    private List<ImageInfo> imageList = new ArrayList<>();


    /**
     * The system recreates the fragment through this one; the type name comes back in its arguments.
     */
    public PicContentListFragment_YK() {
    }

    /**
     * typeName is kept in the arguments and sent as type_name with every page request.
     */
    public PicContentListFragment_YK(String name){
        Bundle args = new Bundle();
        args.putString("type_name", name);
        setArguments(args);
    }

    private void initViews() {
        // Read from the arguments rather than from a field set in the constructor, so a fragment
        // the system recreated still knows its category.
        typeName = getArguments().getString("type_name");

        adapter = new PictureListAdapter_YK(R.layout.item_picture_layout_yk, imageList);
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);

                // Fires when scrolling stops with the last item on screen: with 30 items, a last
                // visible position of 29 gives 29 + 1 == 30 and loads the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // At page 20 no further request is made, and the toast shows each time the
                    // user stops at the end.
                    if (pageNo >= 20) {
                        //最多显示 20 页数据
                        ToastUtils2.getInstance().show("暂无更多数据");
                        return;
                    }

                    pageNo++;
                    loadImages();
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Tracked on every scroll so the idle check has the latest value.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                pageNo = 1;
                // Page 1 replaces the list on success, but only when it brings at least one image.
                loadImages();

            }
        });

        loadImages();

    }



    /**
     * Posts pageNo and typeName as a JSON body with a signature header; the reply updates
     * imageList, and both the success and the failure path stop the refresh spinner.
     */
    private void loadImages() {
        PicImageListRequest_YK requestInfo = new PicImageListRequest_YK();
        requestInfo.setPageno(pageNo);
        requestInfo.setType_name(typeName);

        final String requestJson = JsonUtils.getInstance().toJson(requestInfo);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_IMAGE_IMAGES);
        params.addHeader("sppid", SignUtils.sign(requestInfo, null));

        params.setBodyContentType("application/json");
        params.setBodyContent(requestJson);

        JkLogUtils.e("pageNo=" + pageNo + ",mTypeName=" + typeName);
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                JkLogUtils.e("VIDEO_IMAGE_IMAGES=" + response);
                PicImageListResponse_YK picImageListResponse = JsonUtils.getInstance().fromJson(response, PicImageListResponse_YK.class);
                if (picImageListResponse != null) {
                    if (picImageListResponse.getRet_code() == 1) { //请求成功
                        List<ImageInfo> images = picImageListResponse.getImages();
                        if (images != null) {
                            // The old list is cleared only on page 1 and only if the new page is
                            // non-empty, so a refresh that returns nothing keeps the current
                            // images on screen.
                            if (pageNo == 1 && images.size() > 0) {
                                imageList.clear();
                            }

                            // An empty page still falls through to addAll, which adds nothing.
                            if (images.size() == 0) {
                                ToastUtils2.getInstance().show("暂无更多数据");
                            }

                            imageList.addAll(picImageListResponse.getImages());
                        } else {
                            ToastUtils2.getInstance().show("暂无更多数据");
                        }

                        // Runs for every ret_code 1 reply, including empty or missing image lists.
                        adapter.notifyDataSetChanged();

                    }

                }

                // Stops the spinner even when the reply could not be parsed or carried another
                // ret_code.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // The failed page is asked for again by the next load-more.
                if (pageNo > 1) {
                    // If page 3 fails, pageNo drops back to 2 and the next scroll to the end asks
                    // for 3 again; page 1 is never lowered.
                    pageNo--;
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinished() {

            }
        });
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return org.xutils.x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after injection, so the grid and refresh views exist before initViews uses them.
        initViews();
    }
}

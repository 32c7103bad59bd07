/*
 * Shows the pictures of my collection, which PictureDetailInfoActivity_YK keeps on the device, in
 * a grid. Nothing is loaded in onCreate: onResume always follows it and refills the adapter's own
 * list from the stored collection. That way a picture collected or un-collected on the detail page
 * shows up here after returning.
 */
package com.bralerex.yuekan.activity.picture_yk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.adapter.PictureListAdapter_YK;
import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.net.response.picture.ImageInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * My collection: the collected pictures in a three-column grid; a tap opens the picture's detail
 * page. The grid is read again on every resume, so an un-collected picture disappears.
 */
@ContentView(R.layout.activity_my_collect_yk)
public class MyCollectListActivity_YK extends BaseActivity {

    @ViewInject(R.id.tv_my_collect_back)
    TextView backBtn;
    @ViewInject(R.id.rv_my_collect)
    RecyclerView collectList;
    @ViewInject(R.id.tv_my_collect_empty)
    TextView emptyText;

    private final List<ImageInfo> pictures = new ArrayList<>();
    private PictureListAdapter_YK adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PictureListAdapter_YK(R.layout.item_picture_layout_yk, pictures);
        collectList.setLayoutManager(new GridLayoutManager(this, 3));
        collectList.setAdapter(adapter);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared and refilled in place because the adapter holds this instance, and
        // getCollection keeps the stored order of newest first.
        pictures.clear();
        pictures.addAll(PictureDetailInfoActivity_YK.getCollection(this));
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

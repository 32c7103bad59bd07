/*
 * Loads each picture into its row with Glide, showing a placeholder while loading. Tapping the
 * image opens the picture detail screen with the image's URL, name and id as extras.
 */
package com.bralerex.yuekan.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.activity.picture_yk.PictureDetailInfoActivity_YK;
import com.bralerex.yuekan.net.response.picture.ImageInfo;

import java.util.List;

public class PictureListAdapter_YK extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {


    public PictureListAdapter_YK(int layoutResId, List<ImageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImageInfo imageInfo) {
        ImageView pictureImg = baseViewHolder.getView(R.id.img_picture);

        // A null item gets no load and no new click listener, so a recycled view keeps its
        // previous image and tap target.
        if (imageInfo != null) {
            String imgUrl = imageInfo.getImg_url();
            String imgName = imageInfo.getImg_name();
            String imgId = imageInfo.getImg_id();
            Glide.with(getContext())
                    .load(imgUrl)
                    .placeholder(R.mipmap.icon_9) // 加载中显示的图片
                    .into(pictureImg);

            // The listener captures this item's values at bind time and is replaced on every bind.
            pictureImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PictureDetailInfoActivity_YK.class);
                    // These extra keys must match the names the detail screen reads.
                    intent.putExtra("pictureUrl",imgUrl);
                    intent.putExtra("pictureName",imgName);
                    intent.putExtra("pictureId",imgId);
                    getContext().startActivity(intent);
                }
            });
        }

    }


}

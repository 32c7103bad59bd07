/*
 * Shows one picture and toggles whether it belongs to my collection. The collection is a JSON
 * array stored through SpUtils, and each entry's img_id identifies it. setCollected rewrites the
 * whole array on each toggle. isCollected and getCollection read that array again on every call,
 * so the button state here and the list in MyCollectListActivity_YK always follow what is stored.
 */
package com.bralerex.yuekan.activity.picture_yk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.net.response.picture.ImageInfo;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * One picture full size with its name (extras pictureUrl, pictureName, pictureId). The collect
 * button adds the picture to, or removes it from, my collection, which is kept on the device.
 */
@ContentView(R.layout.activity_picture_detail_yk)
public class PictureDetailInfoActivity_YK extends BaseActivity {

    /** Preference holding my collection: a JSON array of pictures, newest first. */
    private static final String SP_PICTURE_COLLECT = "SP_PICTURE_COLLECT";

    @ViewInject(R.id.tv_picture_detail_back)
    TextView backBtn;
    @ViewInject(R.id.tv_picture_detail_name)
    TextView nameText;
    @ViewInject(R.id.img_picture_detail)
    ImageView pictureImg;
    @ViewInject(R.id.tv_picture_detail_collect)
    TextView collectBtn;

    private String pictureUrl;
    private String pictureName;
    private String pictureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureUrl = getIntent().getStringExtra("pictureUrl");
        pictureName = getIntent().getStringExtra("pictureName");
        pictureId = getIntent().getStringExtra("pictureId");

        nameText.setText(pictureName);
        Glide.with(this).load(pictureUrl).placeholder(R.mipmap.icon_9).into(pictureImg);
        showCollectState();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is taken from the stored collection, not from the button text, so
                // a tap inverts what is really saved.
                boolean collect = !isCollected(PictureDetailInfoActivity_YK.this, pictureId);
                setCollected(PictureDetailInfoActivity_YK.this, collect);
                showCollectState();
                ToastUtils.show(collect ? "收藏成功" : "已取消收藏");
            }
        });
    }

    private void showCollectState() {
        collectBtn.setText(isCollected(this, pictureId) ? "已收藏" : "收藏");
    }

    /**
     * Builds a new array: when collecting, the new entry goes first, then every stored entry with
     * a different id is copied. Example: stored [B, A], collecting A gives [A, B], with no
     * duplicate and A moved to the front. Un-collecting A from [A, B] gives [B].
     */
    private void setCollected(Context context, boolean collect) {
        JsonArray stored = readCollection(context);
        JsonArray updated = new JsonArray();
        if (collect) {
            JsonObject picture = new JsonObject();
            picture.addProperty("img_id", pictureId);
            picture.addProperty("img_url", pictureUrl);
            picture.addProperty("img_name", pictureName);
            updated.add(picture);
        }
        for (JsonElement element : stored) {
            // TextUtils.equals counts two nulls as equal, so with a null pictureId the entries
            // lacking an img_id are also dropped or replaced.
            if (!TextUtils.equals(pictureId, idOf(element))) {
                updated.add(element);
            }
        }
        SpUtils.putString(context, SP_PICTURE_COLLECT, updated.toString());
    }

    /**
     * A linear scan over the freshly parsed array; it is true on the first entry whose id matches.
     */
    static boolean isCollected(Context context, String id) {
        for (JsonElement element : readCollection(context)) {
            if (TextUtils.equals(id, idOf(element))) {
                return true;
            }
        }
        return false;
    }

    /**
     * My collection, newest first, as the picture list adapter shows it.
     */
    static List<ImageInfo> getCollection(Context context) {
        // Gson maps the stored array to the list in its stored order, which is newest first
        // because setCollected prepends.
        return new Gson().fromJson(readCollection(context), new TypeToken<List<ImageInfo>>() {
        }.getType());
    }

    private static JsonArray readCollection(Context context) {
        // A missing preference defaults to "[]", and an empty string is also read as an empty
        // array, so a fresh install has an empty collection.
        String json = SpUtils.getString(context, SP_PICTURE_COLLECT, "[]");
        return new Gson().fromJson(TextUtils.isEmpty(json) ? "[]" : json, JsonArray.class);
    }

    private static String idOf(JsonElement element) {
        // Each element is taken as a JSON object; a missing img_id and a JSON null both give null.
        JsonElement id = element.getAsJsonObject().get("img_id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }
}

/*
 * Stand-in for the content SDK's video feed page (the content service is not rebuilt here): a
 * plain page showing "视频 N" for the current item; a tap (or showNextItem()) goes to the next
 * one. The item "plays" while the page is resumed, not hidden and visible to the user, and the
 * feed listener hears onDPVideoPlay (a new item), onDPVideoPause and onDPVideoContinue, the page
 * state, and onDPPageChange for each next item. The host may also call onPause, onResume,
 * onHiddenChanged and setUserVisibleHint directly; each is taken as the page's new state.
 */
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class DPDrawFragment extends Fragment {

    private DPWidgetDrawParams params = DPWidgetDrawParams.obtain();
    private int position = 0;
    private boolean resumed;
    private boolean hiddenByHost;
    private boolean playing;
    private boolean itemStarted;
    private TextView itemText;

    void setParams(DPWidgetDrawParams params) {
        this.params = params;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        itemText = new TextView(inflater.getContext());
        itemText.setTextColor(Color.WHITE);
        itemText.setTextSize(20);
        itemText.setGravity(Gravity.CENTER);
        itemText.setText(title());
        root.addView(itemText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(v -> showNextItem());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        itemText = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        update();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hiddenByHost = hidden;
        update();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        update();
    }

    /** Goes to the next item: reports the page change, then the new item plays if the page is seen. */
    public void showNextItem() {
        position++;
        if (itemText != null) {
            itemText.setText(title());
        }
        IDPDrawListener listener = params.listener;
        Map<String, Object> item = item();
        if (listener != null) {
            listener.onDPPageChange(position);
            listener.onDPPageChange(position, item);
        }
        itemStarted = false;
        if (playing) {
            itemStarted = true;
            if (listener != null) {
                listener.onDPVideoPlay(item);
            }
        }
    }

    private void update() {
        boolean seen = resumed && !hiddenByHost && getUserVisibleHint();
        IDPDrawListener listener = params.listener;
        if (seen && !playing) {
            playing = true;
            if (listener != null) {
                listener.onDPPageStateChanged(DPPageState.FOCUS);
            }
            if (!itemStarted) {
                itemStarted = true;
                if (listener != null) {
                    listener.onDPVideoPlay(item());
                }
            } else if (listener != null) {
                listener.onDPVideoContinue(item());
            }
        } else if (!seen && playing) {
            playing = false;
            if (listener != null) {
                listener.onDPVideoPause(item());
                listener.onDPPageStateChanged(DPPageState.UNFOCUS);
            }
        }
    }

    private String title() {
        return "视频 " + (position + 1);
    }

    private Map<String, Object> item() {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", (long) (position + 1));
        map.put("title", title());
        return map;
    }
}

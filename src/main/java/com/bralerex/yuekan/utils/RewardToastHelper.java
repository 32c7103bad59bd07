package com.bralerex.yuekan.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerex.yuekan.R;

/**
 * Reward toasts: a plain toast, and the reward card (cash and coin rows) shown inside the page's
 * reward-toast container for a moment.
 */
public class RewardToastHelper {

    private static final long SHOW_MS = 2000;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * type 1 shows the cash row, 2 the coin row, 3 both; a row whose text is empty stays hidden.
     */
    public static void showRewardToast(Activity activity, ViewGroup container, int type, String cash, String coins) {
        fill(activity, container, type == 2 ? null : cash, type == 1 ? null : coins);
    }

    /**
     * The reward text in the first row, the coin text (if any) in the second.
     */
    public static void show(Activity activity, RelativeLayout container, String text, String coins) {
        fill(activity, container, text, coins);
    }

    private static void fill(Activity activity, final ViewGroup container, String cashText, String coinText) {
        if (activity == null || activity.isFinishing() || container == null) {
            return;
        }
        if (TextUtils.isEmpty(cashText) && TextUtils.isEmpty(coinText)) {
            return;
        }
        View card = container.findViewById(R.id.reward_toast_card);
        if (card == null) {
            card = LayoutInflater.from(activity).inflate(R.layout.layout_reward_toast_content, container, false);
            container.addView(card);
        }
        setRow(card.findViewById(R.id.reward_toast_cash_row), (TextView) card.findViewById(R.id.reward_toast_cash_tv), cashText);
        setRow(card.findViewById(R.id.reward_toast_coin_row), (TextView) card.findViewById(R.id.reward_toast_coin_tv), coinText);
        container.setVisibility(View.VISIBLE);

        // A newer toast restarts the time of the one on screen.
        Runnable previous = (Runnable) container.getTag(R.id.reward_toast_card);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.GONE);
                container.setTag(R.id.reward_toast_card, null);
            }
        };
        container.setTag(R.id.reward_toast_card, hide);
        handler.postDelayed(hide, SHOW_MS);
    }

    private static void setRow(View row, TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            row.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            row.setVisibility(View.VISIBLE);
        }
    }
}

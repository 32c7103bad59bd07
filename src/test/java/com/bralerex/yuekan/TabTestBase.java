package com.bralerex.yuekan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralerex.yuekan.activity.MainActivity;

import java.time.Duration;

import org.robolectric.util.ReflectionHelpers;

/** What the task and clock-in tab tests do as the user: switch tabs, tap, pull to refresh. */
public abstract class TabTestBase extends AppTestBase {

    /** Taps MainActivity's tab and waits until the page's list shows the given number of rows. */
    protected RecyclerView openTab(MainActivity main, int index, Class<? extends Fragment> page, int listId, int rows)
            throws InterruptedException {
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0);
        strip.getChildAt(index).performClick();
        RecyclerView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                list = f.getView().findViewById(listId);
            }
        }
        RecyclerView shown = list;
        waitFor("the list", () -> shown.getAdapter().getItemCount() == rows);
        run(600);
        return list;
    }

    /** Drags the list down from its top, as a finger does to refresh. */
    protected void pull(RecyclerView list) throws InterruptedException {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(layout.isRefreshing());
        // Robolectric runs the spinner's move animation without telling the spinner view that it
        // ended, and that end is what asks the page to refresh.
        idle(500);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
    }

    /** Pulls the list and waits until its spinner stops, whatever the answer was. */
    protected void pullUntilTheSpinnerStops(RecyclerView list) throws InterruptedException {
        pull(list);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) list.getParent();
        waitFor("the spinner to stop", () -> !spinner.isRefreshing());
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row's view, scrolled into sight if needed. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            idle(100);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    protected static int currentTab(MainActivity main) {
        return ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem();
    }
}

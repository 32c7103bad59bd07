/*
 * Drives the picture home in both modes by starting the splash first, which stores the server's
 * audit flag, and then MainSHActivity_YK. Grids are found by scanning the whole view tree for a
 * picture list whose first item belongs to the category, because pager pages and tabs build their
 * lists lazily. Paging is driven with synthetic drags past the end of a list; refresh uses a
 * pull-down whose settle animation is finished by reflection. Collect state is checked through the
 * detail page and the collection list. Other tests check the non-audit balance bars and
 * back-to-exit, tab count after a fragment's view is rebuilt, and grids after the system restores
 * saved state.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bralerex.yuekan.activity.MainSHActivity_YK;
import com.bralerex.yuekan.activity.RTSplashActivity;
import com.bralerex.yuekan.activity.picture_yk.MyCollectListActivity_YK;
import com.bralerex.yuekan.activity.picture_yk.PictureDetailInfoActivity_YK;
import com.bralerex.yuekan.adapter.PictureListAdapter_YK;
import com.bralerex.yuekan.net.response.picture.ImageInfo;
import com.google.android.material.tabs.TabLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The picture home of audit mode (MainSHActivity_YK), started by an explicit intent. */
public class PictureHomeTest extends AppTestBase {

    @Test
    public void browsesTwoCategoriesOpensAPictureAndFindsItInMyCollection() throws Exception {
        // In audit mode both balance bars are hidden.
        MainSHActivity_YK home = startPictureHome(true);
        assertEquals(View.GONE, home.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.title_yb_bar).getVisibility());

        RecyclerView recommended = grid(home, "推荐");
        // A page holds 12 pictures, so one page is loaded at start and each further page adds 12.
        assertEquals(12, recommended.getAdapter().getItemCount());
        dragUp(recommended);
        waitFor("page 2 of 推荐", () -> recommended.getAdapter().getItemCount() == 24);
        // Names are numbered from 1, so position 12, the first item of page 2, is picture 13.
        assertEquals("推荐 13", item(recommended, 12).getImg_name());
        topTab(home, "最新").view.performClick();
        assertEquals(12, grid(home, "最新").getAdapter().getItemCount());

        bottomTab(home, 1).performClick();
        // Lets the pager settle on the second page before its top tabs are searched.
        run(500);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.main_vp)).getCurrentItem());
        topTab(home, "动物").view.performClick();
        RecyclerView animals = grid(home, "动物");
        dragUp(animals);
        waitFor("page 2 of 动物", () -> animals.getAdapter().getItemCount() == 24);
        animals.scrollToPosition(12);
        run(100);
        // The list is scrolled first so that row 12 has a bound view to click.
        animals.getLayoutManager().findViewByPosition(12).findViewById(R.id.img_picture).performClick();
        Intent detail = nextStarted(home);
        assertEquals("动物 13", detail.getStringExtra("pictureName"));
        assertEquals("4-13", detail.getStringExtra("pictureId"));
        // The extras carry the picture's name, id and an image URL built from the id, in the same
        // form pictureIntent builds them.
        assertEquals(server.baseUrl() + "/pic/4-13.png", detail.getStringExtra("pictureUrl"));
        collect(detail);

        bottomTab(home, 2).performClick();
        run(500);
        home.findViewById(R.id.setting_collect_rl).performClick();
        RecyclerView collected = myCollection(nextStarted(home));
        assertEquals(1, collected.getAdapter().getItemCount());
        assertEquals("动物 13", item(collected, 0).getImg_name());
        // The title bar stays gone on the third page too while in audit mode.
        assertEquals(View.GONE, home.findViewById(R.id.title_bar).getVisibility());

        Thread.sleep(300); // xUtils drops a second @Event click within 300 ms of real time
        home.findViewById(R.id.setting_main_privacy_policy).performClick();
        Intent privacy = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy row opens the stored protocol URL in a VIEW intent rather than in an app
        // page.
        assertEquals(server.baseUrl() + "/protocol/privacy", privacy.getDataString());
    }

    @Test
    public void loadsUpToTwentyPagesSaysWhenThereIsNoMoreAndRefreshStartsAtPageOne() throws Exception {
        // 推荐 (the first category) gets more pictures than 20 pages of 12 hold.
        server.data().getAsJsonObject("pictures").getAsJsonArray("categories").get(0).getAsJsonObject().addProperty("count", 250);
        // The count is changed before the home starts, so the first request already sees 250
        // pictures.
        MainSHActivity_YK home = startPictureHome(true);
        RecyclerView recommended = grid(home, "推荐");
        // Each drag should add exactly one page, so after page p the list holds p × 12 items; page
        // 20 gives 240.
        for (int page = 2; page <= 20; page++) {
            int count = page * 12;
            dragUp(recommended);
            waitFor("page " + page, () -> recommended.getAdapter().getItemCount() == count);
        }
        // Clearing old toasts means the toast checked next can only come from the drag below.
        ShadowToast.reset();
        dragUp(recommended); // the server has a 21st page, but 20 is the most
        run(500);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        // 240 = 20 × 12, so the app stopped at page 20 even though the server had 10 more
        // pictures.
        assertEquals(240, recommended.getAdapter().getItemCount());

        // The list must be at its top, or the downward drag below would scroll it instead of
        // starting the refresh.
        recommended.scrollToPosition(0);
        run(100);
        pullToRefresh((SwipeRefreshLayout) recommended.getParent());
        // A refresh replaces the list with page 1 alone, so the count drops from 240 to 12.
        waitFor("page 1 again", () -> recommended.getAdapter().getItemCount() == 12);
        dragUp(recommended);
        waitFor("page 2 again", () -> recommended.getAdapter().getItemCount() == 24);
        // Paging restarts after the refresh, so the next drag loads page 2 again, not page 21.
        assertEquals("推荐 13", item(recommended, 12).getImg_name());

        bottomTab(home, 1).performClick();
        topTab(home, "城市").view.performClick();
        RecyclerView city = grid(home, "城市");
        ShadowToast.reset();
        dragUp(city); // its one page is all there is
        run(500);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        // A short last page ends the paging too, so the list keeps its 12 items.
        assertEquals(12, city.getAdapter().getItemCount());
    }

    @Test
    public void collectingAgainRemovesThePictureFromMyCollection() throws Exception {
        TextView button = collect(pictureIntent("4-1", "动物 1"));
        // A second tap on the same picture removes it, and the button goes back to its collect
        // label.
        button.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", button.getText().toString());
        collect(pictureIntent("4-2", "动物 2"));
        RecyclerView collected = myCollection(new Intent(context, MyCollectListActivity_YK.class));
        // Only 4-2 remains, so the removal of 4-1 was kept.
        assertEquals(1, collected.getAdapter().getItemCount());
        assertEquals("4-2", item(collected, 0).getImg_id());
    }

    @Test
    public void withoutAuditTheThreePagesShowWithTheBalanceBars() throws Exception {
        // The first value is in cents: 1234 shows as 12.34 with the currency sign, and 560 coins
        // show as 560.
        server.setBalances(1234, 560);
        MainSHActivity_YK home = startPictureHome(false);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.main_vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.title_bar).getVisibility());
        TextView cash = home.findViewById(R.id.quiz_total_price_tv);
        TextView coins = home.findViewById(R.id.quiz_total_price_yb_tv);
        // The balances count up over time, so the test waits for the final text instead of
        // checking it at once.
        waitFor("the balances counted up", () -> "12.34元".contentEquals(cash.getText()) && "560".contentEquals(coins.getText()));

        // The first back press only warns with a toast; the second, which comes soon after,
        // finishes the activity.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theHomeTabsStayTwoWhenTheirViewIsMadeAgain() throws Exception {
        MainSHActivity_YK home = startPictureHome(true);
        // The tag follows FragmentPagerAdapter's form for the pager's first page.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":0");
        // Detaching and then attaching destroys and rebuilds the page's view, which rebuilds its
        // top tabs.
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // There are still exactly two tabs, so the rebuilt view did not add the tabs a second
        // time.
        assertEquals(2, ((TabLayout) page.getView().findViewById(R.id.tab_pic_top)).getTabCount());
    }

    @Test
    public void thePictureGridsComeBackWhenTheSystemRestoresThePage() throws Exception {
        server.setAudit(true);
        // The splash runs first so the audit flag is stored before the home reads it.
        nextStarted(Robolectric.buildActivity(RTSplashActivity.class).setup().get());
        ActivityController<MainSHActivity_YK> home = Robolectric.buildActivity(MainSHActivity_YK.class).setup();
        grid(home.get(), "推荐");
        Bundle saved = new Bundle();
        // The state is saved before the activity is torn down, as the system does when it reclaims
        // a page.
        home.saveInstanceState(saved).pause().stop().destroy();
        // The new activity is set up from the saved bundle, and the 推荐 grid must appear again with
        // its pictures.
        grid(Robolectric.buildActivity(MainSHActivity_YK.class).setup(saved).get(), "推荐");
    }

    /** The splash stores the server's audit flag; then the picture home starts by its intent. */
    private MainSHActivity_YK startPictureHome(boolean audit) throws Exception {
        server.setAudit(audit);
        nextStarted(Robolectric.buildActivity(RTSplashActivity.class).setup().get());
        MainSHActivity_YK home = Robolectric.buildActivity(MainSHActivity_YK.class,
                new Intent(context, MainSHActivity_YK.class)).setup().get();
        // Gives posted work 500 ms to run before callers start looking at the page.
        run(500);
        return home;
    }

    /**
     * Builds the same three extras the grid sends, with the image URL derived from the id.
     */
    private Intent pictureIntent(String id, String name) {
        return new Intent(context, PictureDetailInfoActivity_YK.class).putExtra("pictureId", id)
                .putExtra("pictureName", name).putExtra("pictureUrl", server.baseUrl() + "/pic/" + id + ".png");
    }

    /** Opens the detail page, taps collect and returns the collect button. */
    private static TextView collect(Intent detail) {
        // setup takes the detail page through create, start and resume, so its views are ready for
        // the click.
        PictureDetailInfoActivity_YK page = Robolectric.buildActivity(PictureDetailInfoActivity_YK.class, detail).setup().get();
        TextView button = page.findViewById(R.id.tv_picture_detail_collect);
        button.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", button.getText().toString());
        return button;
    }

    private static RecyclerView myCollection(Intent intent) {
        // Fails early if the intent targets any activity other than the collection list.
        assertEquals(MyCollectListActivity_YK.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyCollectListActivity_YK.class, intent).setup().get().findViewById(R.id.rv_my_collect);
    }

    /** The picture grid (among all pages built so far) that shows the category's pictures. */
    private RecyclerView grid(MainSHActivity_YK home, String category) throws InterruptedException {
        // A one-element array lets the lambda store what it found.
        RecyclerView[] found = new RecyclerView[1];
        waitFor("the grid of " + category, () -> {
            for (View v : all(home.getWindow().getDecorView())) {
                // The space after the name keeps a category from matching another whose name
                // merely starts the same way; with several matches the last one in the tree wins.
                if (v.getId() == R.id.rc_pic_content_list && ((RecyclerView) v).getAdapter().getItemCount() > 0
                        && item((RecyclerView) v, 0).getImg_name().startsWith(category + " ")) {
                    found[0] = (RecyclerView) v;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static ImageInfo item(RecyclerView grid, int position) {
        return ((PictureListAdapter_YK) grid.getAdapter()).getData().get(position);
    }

    /**
     * Searches every top TabLayout in the window, since each pager page has its own; it fails if
     * no tab has that text.
     */
    private static TabLayout.Tab topTab(MainSHActivity_YK home, String name) {
        for (View v : all(home.getWindow().getDecorView())) {
            if (v.getId() == R.id.tab_pic_top) {
                TabLayout tabs = (TabLayout) v;
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    if (name.contentEquals(tabs.getTabAt(i).getText())) {
                        return tabs.getTabAt(i);
                    }
                }
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /**
     * The indicator's first child holds one view per bottom tab, so index 1 is the second tab.
     */
    private static View bottomTab(MainSHActivity_YK home, int index) {
        MagicIndicator indicator = home.findViewById(R.id.main_tab);
        return ((ViewGroup) indicator.getChildAt(0)).getChildAt(index);
    }

    /**
     * Breadth-first walk: children are appended while the list is read, and the loop keeps going
     * until no new views are added.
     */
    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) views.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    views.add(g.getChildAt(c));
                }
            }
        }
        return views;
    }

    /** Scrolls to the end of the grid and pushes it further up, as a finger does. */
    private void dragUp(RecyclerView grid) throws InterruptedException {
        // Scrolling to the last item first makes the upward drag below reach past the end, where
        // the next page is loaded.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        run(100);
        // The finger moves from 80 % to 20 % of the list's height.
        touch(grid, grid.getHeight() * 0.8f, grid.getHeight() * 0.2f);
    }

    /**
     * Pulls the grid down until the spinner shows. Robolectric draws no frames, so the spinner's
     * settle animation, whose end starts the refresh, is ended here.
     */
    private void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The pull goes from 10 % to 90 % of the layout's height, far enough to show the spinner.
        touch(layout, layout.getHeight() * 0.1f, layout.getHeight() * 0.9f);
        assertTrue(layout.isRefreshing());
        // Reads the private listener by its field name, so a renamed field in the library makes
        // this throw.
        Field settled = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        settled.setAccessible(true);
        ((Animation.AnimationListener) settled.get(layout)).onAnimationEnd(null);
    }

    /**
     * Sends a down event, ten moves 50 ms apart and an up event at 1000 ms, all in the middle of
     * the view; from 800 to 200, move 5 falls at 500 with time t + 250.
     */
    private void touch(View v, float fromY, float toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, toY, 0));
        // Lets the work started by the gesture run for a second before callers check the result.
        run(1000);
    }
}

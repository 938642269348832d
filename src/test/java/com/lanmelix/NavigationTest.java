/*
 * Drives MainActivity under Robolectric through its navigation drawer, toolbar buttons and Back,
 * checking that each step leaves the expected fragment in the container view and the expected
 * toolbar title. Every step goes through the shared activity field, and the helpers top() and
 * title() read the state of whatever activity that field holds. After a configuration change, the
 * field must therefore be reassigned to the recreated activity before the helpers are used.
 * openDrawerItem and settle wait through AppRunner.waitFor, because fragment transactions and
 * drawer slides are not finished when the click call returns.
 */
package com.lanmelix;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;
import com.lanmelix.fragments.AboutFragment;
import com.lanmelix.fragments.CareersFragment;
import com.lanmelix.fragments.ComapreCarsFragment;
import com.lanmelix.fragments.ContactUsFragment;
import com.lanmelix.fragments.FavoriteFragment;
import com.lanmelix.fragments.NewsFragment;
import com.lanmelix.fragments.OffersFragment;
import com.lanmelix.fragments.SearchFragment;
import com.lanmelix.fragments.TabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Set at the start of every test and replaced after a rotation. top(), title() and settle all
     * read it, so it must point at the activity currently on screen.
     */
    private MainActivity activity;

    @Test
    public void everyDrawerItemOpensItsScreenWithItsTitle() {
        activity = AppRunner.launch();
        // Each row holds three values: the fragment class expected at that drawer position, its
        // toolbar title, and the ViewPager page that TabsFragment should show, with -1 where the
        // screen is not the tab pager. The row index equals the list position clicked, so position
        // 5 must give TabsFragment on page 3.
        Object[][] items = {
                {OffersFragment.class, "احدث المعروض", -1}, {TabsFragment.class, "جديد", 0},
                {TabsFragment.class, "مستعمل", 1}, {NewsFragment.class, "أخبار", -1},
                {TabsFragment.class, "تقسيط", 2}, {TabsFragment.class, "فروع", 3},
                {FavoriteFragment.class, "قائمة المفضلة", -1}, {ComapreCarsFragment.class, "قائمة المقارنة", -1},
                {AboutFragment.class, "عن سيارات النخبة", -1}, {CareersFragment.class, "وظائف شاغرة", -1},
                {ContactUsFragment.class, "اتصل بنا", -1}};
        for (int position = 0; position < items.length; position++) {
            openDrawerItem(position);
            assertEquals(items[position][0], top().getClass());
            assertEquals(items[position][1], title());
            // The cast unboxes the Integer stored in the Object array. Only rows with a page index
            // of 0 or more are tab rows, so only they get the pager check and the TabsFragment
            // cast.
            if ((int) items[position][2] >= 0) {
                assertEquals(items[position][2], ((TabsFragment) top()).viewPager.getCurrentItem());
            }
        }

        // The tabs showing under the branches item: the same item brings its page back.
        openDrawerItem(5);
        ((TabsFragment) top()).viewPager.setCurrentItem(0);
        // Clicking the branches item while its tabs are already on top must move the pager back to
        // page 3, not leave it on page 0, which was just selected.
        openDrawerItem(5);
        assertEquals(3, ((TabsFragment) top()).viewPager.getCurrentItem());

        // The toolbar's search button opens search once; again on search it does nothing.
        activity.findViewById(R.id.imgbtn_search).performClick();
        AppRunner.waitFor(() -> top() instanceof SearchFragment);
        // Recorded once search is on top, so the second click can be shown to add no back-stack
        // entry.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        activity.findViewById(R.id.imgbtn_search).performClick();
        // The condition is already true, so this wait ends at once. It only gives work queued by
        // the second click its turn before the title and back-stack checks.
        AppRunner.waitFor(() -> true);
        assertEquals("بحث", title());
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backRestoresThePreviousTitleAndFinishesOnTheLastScreen() {
        activity = AppRunner.launch();
        // News and then About are stacked, so Back can be checked to step through both screens
        // before the activity finishes.
        openDrawerItem(3);
        openDrawerItem(8);

        // The toolbar's drawer button opens the drawer; Back then closes it and stays on the screen.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // The drawer toggle has no id of its own. It is found inside the toolbar by its content
        // description, the navigation_drawer_open string, and the first match is clicked.
        ArrayList<View> drawerButton = new ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(drawerButton,
                activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        drawerButton.get(0).performClick();
        settle(drawer, true);
        // With the drawer open, Back must only close the drawer. The AboutFragment check below
        // confirms the screen was not popped.
        activity.onBackPressed();
        settle(drawer, false);
        assertTrue(top() instanceof AboutFragment);

        // The toolbar's own back button must act like Back, returning to the news screen and
        // restoring its title.
        activity.findViewById(R.id.imgbtn_back).performClick();
        AppRunner.waitFor(() -> top() instanceof NewsFragment);
        assertEquals("أخبار", title());
        activity.onBackPressed();
        AppRunner.waitFor(() -> top() instanceof OffersFragment);
        assertEquals("احدث المعروض", title());
        assertFalse(activity.isFinishing());
        // Offers is the first screen, so one more Back finishes the activity instead of leaving an
        // empty container.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaunchWithAPositionOpensTheTabs() {
        AppRunner.server();
        // Launched with a position extra of 1, the activity must end with the tab pager in the
        // container rather than the default first screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 1);
        activity = AppRunner.launch(intent);
        AppRunner.waitFor(() -> top() instanceof TabsFragment);
    }

    @Test
    public void aRotationKeepsTheScreenAndItsTitle() {
        AppRunner.server();
        // Built through an ActivityController from the package's launch intent, so the test can
        // later call configurationChange on the same activity.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage("com.lanmelix")).setup();
        activity = app.get();
        openDrawerItem(8);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity, so the field is replaced with the new
        // instance. The old instance's views and fragment manager no longer reflect the screen.
        activity = app.configurationChange(landscape).get();
        // The restored fragment must be resumed before its class and the toolbar title are
        // checked.
        AppRunner.waitFor(() -> top() != null && top().isResumed());
        assertTrue(top() instanceof AboutFragment);
        assertEquals("عن سيارات النخبة", title());
    }

    /** Draws frames until the drawer has slid open or shut: Robolectric draws none itself. */
    private void settle(DrawerLayout drawer, boolean open) {
        // A 1x1 bitmap is enough, because each draw call is only there to let the drawer's slide
        // step forward; nothing has to be visible.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        AppRunner.waitFor(() -> {
            activity.getWindow().getDecorView().draw(canvas);
            // The check uses Gravity.RIGHT, so the test expects the drawer to sit on the right
            // edge.
            return drawer.isDrawerOpen(Gravity.RIGHT) == open;
        });
    }

    /**
     * Clicks a drawer row by its list position. The row view is passed as null and the id equals
     * the position, so the menu's click handling must work from the position alone.
     */
    private void openDrawerItem(int position) {
        ListView menu = (ListView) activity.findViewById(R.id.lst_menu_items);
        menu.performItemClick(null, position, position);
        // Waits until the container's fragment is resumed, not merely attached, before the caller
        // checks its class and the toolbar title.
        AppRunner.waitFor(() -> top() != null && top().isResumed());
    }

    private Fragment top() {
        // Returns the fragment currently held by R.id.containerView, or null when the container is
        // empty. Every screen check in this class goes through it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }
}

/*
 * Tests the favourites page (drawer position 6) and the comparison page (drawer position 7), each
 * with new-car and used-car tabs. Cars are starred or checked for comparison from their details
 * screens and then found, opened and deleted from those pages. Leaving through another drawer
 * entry and coming back shows that deletions persist. The small helpers wrap the shared steps:
 * drawer navigation, waiting for a list with an exact row count, tapping a row and reading a name
 * once the details have loaded.
 */
package com.lanmelix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;
import com.lanmelix.fragments.TabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavouritesCompareTest {

    /**
     * The full name of offer row 0, which the tests star and compare.
     */
    private static final String NEW_CAR = "تويوتا كورولا 1600 اوتوماتيك";

    private static void drawer(MainActivity a, int position) {
        ((ListView) a.findViewById(R.id.lst_menu_items)).performItemClick(null, position, position);
        // The wait's condition is true from the start, so it gives the fragment change one pass of
        // AppRunner.waitFor before the caller looks for views.
        AppRunner.waitFor(() -> true);
    }

    private static RecyclerView list(MainActivity a, int id, int rows) {
        // The list must be visible, have an adapter and hold exactly rows items. For rows > 0 it
        // must also have bound children, so an empty list passes with no children.
        AppRunner.waitFor(() -> {
            RecyclerView list = (RecyclerView) a.findViewById(id);
            return list != null && list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                    && list.getAdapter().getItemCount() == rows && (rows == 0 || list.getChildCount() > 0);
        });
        return (RecyclerView) a.findViewById(id);
    }

    /**
     * rows is the expected total; row is the adapter position that is tapped once that total is
     * reached.
     */
    private static void tap(MainActivity a, int id, int row, int rows) {
        list(a, id, rows).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Waits for the details screen and gives the car's name. */
    private static String details(MainActivity a) {
        // The name must be non-empty, because the view exists before the car's data has filled it.
        AppRunner.waitFor(() -> a.findViewById(R.id.tv_car_details_name1) != null
                && ((TextView) a.findViewById(R.id.tv_car_details_name1)).getText().length() > 0);
        return text(a, R.id.tv_car_details_name1);
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void showsFavourite(MainActivity a, String name) {
        // This matches on the name anywhere among the list's texts, so it holds whichever row the
        // car is in.
        AppRunner.waitFor(() -> AppRunner.texts(a.findViewById(R.id.recycle_fav)).contains(name));
    }

    /** Stars the first used car the used tab finds, from its details; gives its name. */
    private static String starUsedCar(MainActivity a) {
        // Drawer position 2 is the used-car search; the first result is starred and back leads out
        // of its details.
        drawer(a, 2);
        AppRunner.waitFor(() -> a.findViewById(R.id.btn_search) != null);
        click(a, R.id.btn_search);
        AppRunner.waitFor(() -> ((RecyclerView) a.findViewById(R.id.recycle_used)).getChildCount() > 0);
        ((RecyclerView) a.findViewById(R.id.recycle_used)).findViewHolderForAdapterPosition(0).itemView.performClick();
        String name = details(a);
        click(a, R.id.img_fav);
        a.onBackPressed();
        return name;
    }

    @Test
    public void starredCarsShowInTheirTabsOpenAsTheirKindAndStayDeleted() {
        MainActivity a = AppRunner.launch();
        // The offers list holds 5 rows; row 0 is NEW_CAR.
        tap(a, R.id.recycle_offers, 0, 5);
        details(a);
        click(a, R.id.img_fav);
        a.onBackPressed();
        String used = starUsedCar(a);

        // The favourites page opens on its new-car tab, showing the car's name and price.
        drawer(a, 6);
        assertEquals(Arrays.asList(NEW_CAR, "285,000"), AppRunner.texts(list(a, R.id.recycle_fav, 1)));
        click(a, R.id.btn_search_used);
        showsFavourite(a, used);
        tap(a, R.id.recycle_fav, 0, 1);
        // A used favourite opens the details of that used car.
        assertEquals(used, details(a));
        a.onBackPressed();
        // After back, the page is on its new-car tab again, so the used tab is picked once more
        // below.
        showsFavourite(a, NEW_CAR);

        click(a, R.id.btn_search_used);
        showsFavourite(a, used);
        // Deleting the only used favourite empties that tab; the new-car favourite stays.
        list(a, R.id.recycle_fav, 1).getChildAt(0).findViewById(R.id.btn_compare_delete).performClick();
        list(a, R.id.recycle_fav, 0);
        click(a, R.id.btn_search_new);
        tap(a, R.id.recycle_fav, 0, 1);
        assertEquals(NEW_CAR, details(a));

        // Leaving for drawer position 0 and returning rebuilds the page, showing the deletion was
        // stored and not just removed from the list.
        drawer(a, 0);
        drawer(a, 6);
        showsFavourite(a, NEW_CAR);
        click(a, R.id.btn_search_used);
        assertEquals("لايوجد سيارات مستعملة مضافة لقائمة المفضلة", text(a, R.id.tv_fav_message));
    }

    @Test
    public void twoCarsAreComparedSideBySideWithMergedOptionRows() {
        MainActivity a = AppRunner.launch();
        // Offer rows 0 and 1 are checked; back is pressed only after the first, because checking
        // the second moves the app to the comparison list.
        for (int row = 0; row < 2; row++) {
            tap(a, R.id.recycle_offers, row, 5);
            details(a);
            ((CheckBox) a.findViewById(R.id.checkbox_car_details_compare)).setChecked(true);
            if (row == 0) {
                a.onBackPressed();
            }
        }
        RecyclerView cars = list(a, R.id.recycle_compare_cars, 2);
        assertEquals(NEW_CAR, AppRunner.texts(cars.getChildAt(0)).get(0));
        // With two cars the button reads as "go to compare".
        assertEquals("اذهب للمقارنة", text(a, R.id.btn_go_to_compare));
        // Error statuses show the retry panel, which then loads the comparison.
        AppRunner.serverErrors();
        click(a, R.id.btn_go_to_compare);
        AppRunner.waitFor(() -> AppRunner.shown(a, "CompareFragment") != null
                && AppRunner.shown(a, "CompareFragment").findViewById(R.id.linear_connection).isShown());
        // The retry panel is settled while errors are still on; try again is tapped only after
        // normal answers return.
        AppRunner.settle(a.findViewById(R.id.btn_try_again));
        AppRunner.server();
        AppRunner.shown(a, "CompareFragment").findViewById(R.id.btn_try_again).performClick();

        // The two cars' options merge into 8 rows, one per option across both cars.
        RecyclerView options = list(a, R.id.recycle_compare_options, 8);
        AppRunner.waitFor(() -> text(a, R.id.tv_first_car_name).length() > 0 && text(a, R.id.tv_second_car_name).length() > 0);
        assertEquals(NEW_CAR, text(a, R.id.tv_first_car_name));
        assertEquals("تويوتا كورولا 1800 اوتوماتيك", text(a, R.id.tv_second_car_name));
        // The price text carries the currency suffix and a trailing space.
        assertEquals("285,000جم ", text(a, R.id.tv_first_car_prize));
        assertEquals("1800 سي سي", text(a, R.id.tv_second_car_engine_capacity));
        // A row lists the option, then the first car's cell, then the second's. An option both
        // cars have reads available twice, a detail follows on a new line, and an option only one
        // car has reads not available for the other.
        assertEquals(Arrays.asList("تكييف", "متاح", "متاح"), AppRunner.texts(options.getChildAt(0)));
        assertEquals(Arrays.asList("جنوط سبور", "متاح\n16 بوصة", "غير متاح"), AppRunner.texts(options.getChildAt(4)));
        assertEquals(Arrays.asList("وسائد هوائية", "متاح\n4 وسائد", "متاح\n6 وسائد"), AppRunner.texts(options.getChildAt(5)));
    }

    @Test
    public void aUsedFavouriteInTheComparisonIsDeletedFromIt() {
        MainActivity a = AppRunner.launch();
        String used = starUsedCar(a);
        drawer(a, 6);
        click(a, R.id.btn_search_used);
        showsFavourite(a, used);
        tap(a, R.id.recycle_fav, 0, 1);
        details(a);
        ((CheckBox) a.findViewById(R.id.checkbox_car_details_compare)).setChecked(true);

        drawer(a, 7);
        click(a, R.id.btn_compare_used);
        RecyclerView cars = list(a, R.id.recycle_compare_cars, 1);
        // With a single car the button offers adding a car instead of comparing.
        assertEquals("اضف سيارة", text(a, R.id.btn_go_to_compare));
        cars.getChildAt(0).findViewById(R.id.btn_compare_delete).performClick();
        list(a, R.id.recycle_compare_cars, 0);
        // Reopening the page after the deletion shows the used comparison is still empty.
        drawer(a, 0);
        drawer(a, 7);
        click(a, R.id.btn_compare_used);
        list(a, R.id.recycle_compare_cars, 0);
    }

    @Test
    public void emptyListsSaySoAndAddACarOpensTheTabs() {
        MainActivity a = AppRunner.launch();
        drawer(a, 6);
        assertEquals("لايوجد سيارات مضافة لقائمة المفضلة", text(a, R.id.tv_fav_message));
        click(a, R.id.btn_search_used);
        assertEquals("لايوجد سيارات مستعملة مضافة لقائمة المفضلة", text(a, R.id.tv_fav_message));
        click(a, R.id.btn_search_new);
        assertEquals("لايوجد سيارات جديدة مضافة لقائمة المفضلة", text(a, R.id.tv_fav_message));

        drawer(a, 7);
        assertEquals("اضف سيارة", text(a, R.id.btn_go_to_compare));
        // On an empty comparison the button opens the car tabs: tagged "New" on page 0 from the
        // new-car tab, and "Used" on page 1 from the used-car tab.
        click(a, R.id.btn_go_to_compare);
        AppRunner.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("New") != null);
        assertEquals(0, ((TabsFragment) a.getSupportFragmentManager().findFragmentByTag("New")).viewPager.getCurrentItem());
        a.onBackPressed();
        click(a, R.id.btn_compare_used);
        click(a, R.id.btn_go_to_compare);
        AppRunner.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("Used") != null);
        assertEquals(1, ((TabsFragment) a.getSupportFragmentManager().findFragmentByTag("Used")).viewPager.getCurrentItem());
    }
}

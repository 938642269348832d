/*
 * Exercises the new-cars section: the maker grid opened from drawer position 1, each maker's page
 * of models and cars, the empty-maker message, and the try-again panels shown when a request
 * fails. openGrid returns the GridView, and openMaker clicks into it and returns the maker page
 * found by its fragment tag through AppRunner.shown. Tests switch between a working server and a
 * down network just before a tap, so each request's outcome is fixed by the AppRunner call made
 * right before the tap that sends it.
 */
package com.lanmelix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NewCarsTest {

    @Test
    public void aMakersCarOpensAsANewCar() {
        MainActivity activity = AppRunner.launch();
        // Another car's details, left behind in the back stack, are not what a tap opens later.
        RecyclerView offers = (RecyclerView) activity.findViewById(R.id.recycle_offers);
        // Tapping the second offer first leaves a car details screen in the back stack. The later
        // tap on a maker's car can then be checked to open that car, not this one.
        AppRunner.waitFor(() -> offers.getChildCount() > 0);
        offers.getChildAt(1).performClick();
        AppRunner.waitFor(() -> AppRunner.shown(activity, "CarDetailsFragment") != null);
        GridView grid = openGrid(activity);
        // The grid lists the five makers in this order, so position 0 is the first maker and
        // position 4 is the last.
        assertEquals(Arrays.asList("تويوتا", "هيونداي", "كيا", "نيسان", "ميتسوبيشي"), AppRunner.texts(grid));
        View makerItems = openMaker(activity, grid, 0);
        RecyclerView models = (RecyclerView) makerItems.findViewById(R.id.recycle_marker_item);
        AppRunner.waitFor(() -> models.getChildCount() > 0);
        assertEquals("تويوتا", activity.tvTitle.getText().toString());
        // Texts of the first model row, in order: the model name, then each car's name and price.
        // Only the first five are compared.
        assertEquals(Arrays.asList("كورولا", "تويوتا كورولا 1600 اوتوماتيك", "285,000", "تويوتا كورولا 1600 مانيوال", "265,000"),
                AppRunner.texts(models.getChildAt(0)).subList(0, 5));
        // This maker has two models. The count is read from the adapter, which covers rows that
        // are not laid out.
        assertEquals(2, models.getAdapter().getItemCount());

        RecyclerView cars = (RecyclerView) models.getChildAt(0).findViewById(R.id.recycle_item_marker_items_cars);
        // Index 1 is the second car of the first model. The details screen opened below must show
        // that car's name.
        cars.getChildAt(1).performClick();
        // The rating panel being shown marks the details as a new car's, matching how PushTest
        // tells new from used.
        AppRunner.waitFor(() -> AppRunner.shown(activity, "CarDetailsFragment") != null
                && AppRunner.shown(activity, "CarDetailsFragment").findViewById(R.id.linear_rate).isShown());
        assertEquals("تويوتا كورولا 1600 مانيوال", ((TextView) activity.findViewById(R.id.tv_car_details_name1)).getText().toString());

        // Two back presses pop the car details and then the maker page. The result must be the
        // tabs with their title, not the details left over from the offers tap.
        activity.btnBack.performClick();
        activity.btnBack.performClick();
        assertNull(AppRunner.shown(activity, "MarkerItemFragment"));
        assertEquals("جديد", activity.tvTitle.getText().toString());
    }

    @Test
    public void aMakerWithoutNewCarsSaysSo() {
        MainActivity activity = AppRunner.launch();
        // Position 4 is the last maker, which has no new cars, so its page shows the message
        // instead of rows.
        View makerItems = openMaker(activity, openGrid(activity), 4);
        TextView message = (TextView) makerItems.findViewById(R.id.tv_message);
        AppRunner.waitFor(message::isShown);
        assertEquals("عفوا.. لا توجد سيارات", message.getText().toString());
        assertEquals("ميتسوبيشي", activity.tvTitle.getText().toString());
    }

    @Test
    public void failedRequestsOfferTryAgain() {
        MainActivity activity = AppRunner.launch();
        AppRunner.networkDown();
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 1, 1);
        // The grid is looked up through the activity only until it exists. Its parent page is then
        // kept, so later lookups stay inside that page.
        AppRunner.waitFor(() -> activity.findViewById(R.id.grid_new_car_category) != null);
        View page = (View) activity.findViewById(R.id.grid_new_car_category).getParent();
        AppRunner.waitFor(page.findViewById(R.id.linear_connection)::isShown);
        AppRunner.server();
        page.findViewById(R.id.btn_try_again).performClick();
        GridView grid = (GridView) page.findViewById(R.id.grid_new_car_category);
        // After the retry, all five maker cells must be filled and the connection panel hidden.
        AppRunner.waitFor(() -> grid.getChildCount() == 5);
        assertFalse(page.findViewById(R.id.linear_connection).isShown());

        AppRunner.networkDown();
        // The network goes down again before the maker tap, so the maker page must show its own
        // retry panel, separate from the grid's panel.
        View makerItems = openMaker(activity, grid, 1);
        View retry = makerItems.findViewById(R.id.linear_connection);
        AppRunner.waitFor(retry::isShown);
        AppRunner.server();
        makerItems.findViewById(R.id.btn_try_again).performClick();
        RecyclerView models = (RecyclerView) makerItems.findViewById(R.id.recycle_marker_item);
        AppRunner.waitFor(() -> models.getChildCount() > 0);
        // The second maker has three models, unlike the first maker's two.
        assertEquals(3, models.getAdapter().getItemCount());
        assertFalse(retry.isShown());
    }

    private static GridView openGrid(MainActivity activity) {
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 1, 1);
        // The grid view can exist before its data arrives. Waiting for more than four children
        // means all five makers are laid out.
        AppRunner.waitFor(() -> activity.findViewById(R.id.grid_new_car_category) != null
                && ((GridView) activity.findViewById(R.id.grid_new_car_category)).getChildCount() > 4);
        return (GridView) activity.findViewById(R.id.grid_new_car_category);
    }

    private static View openMaker(MainActivity activity, GridView grid, int position) {
        // The grid cell at that position is passed as the clicked view, and the position is also
        // used as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppRunner.waitFor(() -> AppRunner.shown(activity, "MarkerItemFragment") != null);
        return AppRunner.shown(activity, "MarkerItemFragment");
    }

}

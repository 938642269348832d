/*
 * Drives the used-cars tab of MainActivity under Robolectric. Each test opens the tab from the
 * drawer, sets spinners and text fields, presses search and reads back the Car tag of each row as
 * its ad id. All private helpers share the activity field, so openUsedTab (or a direct launch)
 * must run before any other helper. search() waits for a new adapter whose rows are all bound, so
 * its ids reflect the latest reply; ids() reads the current rows after a reorder that is made
 * without a new search. The error tests call AppRunner.serverErrors or networkDown before an
 * action and AppRunner.server after it.
 */
package com.lanmelix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.SearchAdaptor;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.model.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The used cars tab (drawer item 2): cascading spinners, search, order, pages, compare. */
@RunWith(RobolectricTestRunner.class)
public class UsedTest {

    /**
     * Set anew in each test by openUsedTab or AppRunner.launch; it is null until then, and every
     * helper below dereferences it.
     */
    private MainActivity activity;

    @Test
    public void searchesAModelOfAMakerAndOpensAUsedCar() {
        openUsedTab();
        // Six entries when the makers load, against a single entry in
        // errorStatusesLeaveTheTabUsable when the requests fail.
        assertEquals(6, items(R.id.spinner_used_marker).size());
        choose(R.id.spinner_used_marker, "تويوتا");
        // The model spinner fills only after a maker is chosen, so the test polls until the exact
        // list, prompt first, is present.
        AppRunner.waitFor(() -> items(R.id.spinner_used_model)
                .equals(Arrays.asList("اختر الموديل", "كورولا", "كامري", "ياريس")));
        choose(R.id.spinner_used_model, "كورولا");
        AppRunner.waitFor(() -> items(R.id.spinner_used_engine_capacity)
                .equals(Arrays.asList("اختر سعة المحرك", "1600 سي سي", "1800 سي سي")));

        // With only maker and model set, the four Corolla ads come back in the same relative order
        // they have in the price order of ordersByPriceCheaperFirstAndByDate.
        assertEquals(Arrays.asList("201", "202", "203", "206"), search());
        assertEquals("نتائج البحث ( 4 ) سيارة", text(R.id.tv_search_result));
        // The details screen fills after the click, so its fields are read only once
        // tv_car_details_killo exists and shows the mileage.
        rows().findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRunner.waitFor(() -> activity.findViewById(R.id.tv_car_details_killo) != null
                && text(R.id.tv_car_details_killo).equals("120000 كم "));
        assertEquals("تويوتا كورولا 2012 مستعمل", text(R.id.tv_car_details_name1));
    }

    @Test
    public void filtersNarrowTheRows() {
        openUsedTab();
        choose(R.id.spinner_used_marker, "ميتسوبيشي");
        // The maker's lone model is picked by itself, which loads its capacities.
        choose(R.id.spinner_used_engine_capacity, "1600 سي سي");
        // Three ads of the lone Mitsubishi model with the 1600 capacity.
        assertEquals(Arrays.asList("225", "226", "228"), search());

        choose(R.id.spinner_used_marker, "تويوتا");
        type(R.id.et_used_prize_from, "90000");
        type(R.id.et_used_prize_to, "200000");
        type(R.id.et_used_mil_from, "40000");
        type(R.id.et_used_mil_to, "115000");
        choose(R.id.spinner_used_year_from, "2012");
        choose(R.id.spinner_used_year_to, "2016");
        // 205 fails only the price, 201 only the mileage, 203 only the years.
        assertEquals(Arrays.asList("202", "207"), search());
        assertEquals("نتائج البحث ( 2 ) سيارة", text(R.id.tv_search_result));
    }

    @Test
    public void ordersByPriceCheaperFirstAndByDate() {
        openUsedTab();
        choose(R.id.spinner_used_marker, "تويوتا");
        List<String> byPrice = Arrays.asList("204", "201", "202", "207", "203", "205", "206");
        List<String> byDate = Arrays.asList("207", "203", "201", "205", "202", "204", "206");
        // No order button has been pressed yet, and the rows already come cheapest first.
        assertEquals(byPrice, search());
        activity.findViewById(R.id.tv_btn_date_order).performClick();
        // ids() rather than search(): the order button is pressed directly, and the rows are read
        // once layout has settled.
        assertEquals(byDate, ids());
        activity.findViewById(R.id.tv_btn_prize_order).performClick();
        assertEquals(byPrice, ids());
        // The order is sent with the next search too.
        activity.findViewById(R.id.tv_btn_date_order).performClick();
        choose(R.id.spinner_used_year_from, "2011");
        // The date order stays chosen, so with years from 2011 the rows are byDate minus 204: 207,
        // 203, 201, 205, 202, 206.
        assertEquals(Arrays.asList("207", "203", "201", "205", "202", "206"), search());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        openUsedTab();
        // A page holds 20 rows while the header reports all 28 matches.
        assertEquals(20, search().size());
        assertEquals("نتائج البحث ( 28 ) سيارة", text(R.id.tv_search_result));
        View scroll = activity.findViewById(R.id.used_container).findViewById(R.id.scroll);
        // Scrolls so that the bottom of the scroll view's first child meets its bottom edge, which
        // is what asks for the next page.
        scroll.scrollTo(0, ((android.view.ViewGroup) scroll).getChildAt(0).getBottom() - scroll.getHeight());
        // All 28 rows bound means the 8 rows of the second page were appended after the first 20,
        // not swapped in for them.
        AppRunner.waitFor(() -> rows().getChildCount() == 28);
        List<Car> cars = cars();
        // Every neighbouring pair must be non-decreasing in price, including across the page
        // boundary.
        for (int i = 1; i < cars.size(); i++) {
            assertFalse(Double.parseDouble(cars.get(i - 1).getPrice()) > Double.parseDouble(cars.get(i).getPrice()));
        }
    }

    @Test
    public void aFailedNextPageKeepsTheRows() {
        openUsedTab();
        assertEquals(20, search().size());
        AppRunner.networkDown();
        View scroll = activity.findViewById(R.id.used_container).findViewById(R.id.scroll);
        scroll.scrollTo(0, ((android.view.ViewGroup) scroll).getChildAt(0).getBottom() - scroll.getHeight());
        AppRunner.settle(scroll);
        // While networkDown is in force, the failed next page must leave the 20 rows, the same
        // SearchAdaptor and a hidden progress_load_more.
        assertEquals(20, rows().getAdapter().getItemCount());
        assertTrue(rows().getAdapter() instanceof SearchAdaptor);
        assertFalse(activity.findViewById(R.id.progress_load_more).isShown());
        AppRunner.server();
    }

    @Test
    public void errorStatusesLeaveTheTabUsable() {
        activity = AppRunner.launch();
        // Errors are set before the drawer click (item position 2, id 2; the null view is
        // allowed), so the makers request itself fails.
        AppRunner.serverErrors();
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 2, 2);
        AppRunner.waitFor(() -> activity.findViewById(R.id.spinner_used_marker) != null);
        AppRunner.settle(activity.findViewById(R.id.spinner_used_marker));
        // A failed makers load leaves only the spinner's first entry.
        assertEquals(1, items(R.id.spinner_used_marker).size());

        // The tab is opened again so the makers load normally; errors are then set only for the
        // model request, and later only for the capacity request.
        openUsedTab();
        AppRunner.serverErrors();
        choose(R.id.spinner_used_marker, "هيونداي");
        AppRunner.settle(activity.findViewById(R.id.spinner_used_model));
        assertEquals(1, items(R.id.spinner_used_model).size());
        AppRunner.server();
        choose(R.id.spinner_used_marker, "تويوتا");
        AppRunner.serverErrors();
        choose(R.id.spinner_used_model, "كورولا");
        AppRunner.settle(activity.findViewById(R.id.spinner_used_engine_capacity));
        assertEquals(1, items(R.id.spinner_used_engine_capacity).size());
        AppRunner.server();
        // Once the server answers normally again, the same Corolla search as in
        // searchesAModelOfAMakerAndOpensAUsedCar returns its four ids.
        assertEquals(Arrays.asList("201", "202", "203", "206"), search());
    }

    @Test
    public void aSearchWithNoResultShowsTheToast() {
        openUsedTab();
        type(R.id.et_used_prize_from, "1000000");
        // The click is made directly rather than through search(), since search() waits for a new
        // adapter; this test waits for the no-cars toast instead.
        activity.findViewById(R.id.btn_search).performClick();
        AppRunner.waitFor(() -> "عفوا لا يوجد سيارات".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.linear_used_search_result).getVisibility());
    }

    @Test
    public void theSecondComparedCarOpensTheComparison() throws Exception {
        openUsedTab();
        // Called only for its wait: the rows must be bound before their checkboxes are ticked.
        search();
        ((CheckBox) rows().getChildAt(0).findViewById(R.id.checkbox_search_compare)).setChecked(true);
        ((CheckBox) rows().getChildAt(1).findViewById(R.id.checkbox_search_compare)).setChecked(true);
        // The fragment is looked up by its tag exactly as written here; the second tick is what
        // adds it.
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ComapreCarsFragment") != null);
        // The unchecked cast assumes a List<Car> is stored under Comparison_old; its first two ads
        // are those of the two ticked rows, in row order.
        List<Car> compared = (List<Car>) CacheJson.readObject(activity, "Comparison_old");
        assertEquals(Arrays.asList("211", "223"), Arrays.asList(compared.get(0).getAdId(), compared.get(1).getAdId()));
        assertFalse(compared.get(0).isNew());
    }

    private void openUsedTab() {
        activity = AppRunner.launch();
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 2, 2);
        // Waiting for more than one maker entry, not just for the spinner, ensures the makers have
        // arrived before a test chooses one.
        AppRunner.waitFor(() -> activity.findViewById(R.id.spinner_used_marker) != null
                && ((Spinner) activity.findViewById(R.id.spinner_used_marker)).getCount() > 1);
    }

    private void choose(int spinnerId, String entry) {
        AppRunner.choose((Spinner) activity.findViewById(spinnerId), entry);
    }

    private List<String> items(int spinnerId) {
        return AppRunner.items((Spinner) activity.findViewById(spinnerId));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView rows() {
        return (RecyclerView) activity.findViewById(R.id.recycle_used);
    }

    /** Presses search and waits for the new rows; returns their ad ids in screen order. */
    private List<String> search() {
        // The adapter from before the click is kept so the wait can tell a fresh result from the
        // rows already shown.
        final RecyclerView.Adapter before = rows().getAdapter();
        activity.findViewById(R.id.btn_search).performClick();
        // A new adapter alone is not enough: every item must also have a child view, so that each
        // row's Car tag can be read.
        AppRunner.waitFor(() -> rows().getAdapter() != before && rows().getChildCount() == rows().getAdapter().getItemCount());
        return ids();
    }

    private List<Car> cars() {
        List<Car> cars = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            // Each row view carries its Car as its tag; the cast fails if a row holds anything
            // else.
            cars.add((Car) rows().getChildAt(i).getTag());
        }
        return cars;
    }

    private List<String> ids() {
        // Waits until no layout is pending, so rows reordered in place are laid out before their
        // tags are read.
        AppRunner.waitFor(() -> !rows().isLayoutRequested());
        List<String> ids = new ArrayList<>();
        for (Car car : cars()) {
            ids.add(car.getAdId());
        }
        return ids;
    }
}

/*
 * Drives the search screen opened from the toolbar: filter spinners for new and used cars, result
 * rows with compare boxes, paging on scroll, sorting, and behaviour when requests fail. openSearch
 * launches the app and waits for the maker spinner to fill. search() presses the button and waits
 * until a new adapter is in place with every item laid out, and ids() then reads each row's Car
 * from its view tag. All helpers read through the activity field, so it must be set by openSearch
 * or a direct launch before any of them is called.
 */
package com.lanmelix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.SearchAdaptor;
import com.lanmelix.model.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search screen from the toolbar: new cars by default, used cars after the used button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set by openSearch, or by a direct launch in the error test. Every helper finds its views
     * through it.
     */
    private MainActivity activity;

    @Test
    public void searchesNewCarsOfAMakerAndOpensOne() {
        openSearch();
        // New-car years run from the year before the current one to the year after. With a current
        // year Y, the list is Y-1, Y, Y+1, and the to-spinner starts on Y+1.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(Arrays.asList(String.valueOf(year - 1), String.valueOf(year), String.valueOf(year + 1)),
                items(R.id.spinner_search_year_from));
        assertEquals(String.valueOf(year + 1), ((Spinner) activity.findViewById(R.id.spinner_search_year_to)).getSelectedItem());
        // The mileage row is hidden for new cars. The used-car test expects it visible.
        assertEquals(View.GONE, activity.findViewById(R.id.linear_mils).getVisibility());
        choose(R.id.spinner_search_marker, "تويوتا");
        // Results come in the server's order, not sorted by ad id, and the count line gives their
        // number.
        assertEquals(Arrays.asList("102", "101", "104", "103", "105"), search());
        assertEquals("نتائج البحث ( 5 ) سيارة", text(R.id.tv_search_result));

        // The first row, ad 102, must open as a new car with its rating panel.
        rows().findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRunner.waitFor(() -> activity.findViewById(R.id.tv_car_details_name1) != null
                && text(R.id.tv_car_details_name1).equals("تويوتا كورولا 1600 مانيوال"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_rate).getVisibility());
    }

    @Test
    public void usedCarsHaveTheirOwnYearsMileageAndAds() {
        openSearch();
        // The new-car maker adapter is kept so the wait can tell when the used makers replace it.
        Object newMakers = ((Spinner) activity.findViewById(R.id.spinner_search_marker)).getAdapter();
        activity.findViewById(R.id.tv_btn_search_used).performClick();
        AppRunner.waitFor(() -> ((Spinner) activity.findViewById(R.id.spinner_search_marker)).getAdapter() != newMakers);
        List<String> years = items(R.id.spinner_search_year_from);
        // Used years start at 1960 and end one year after the current year.
        assertEquals("1960", years.get(0));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), years.get(years.size() - 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_mils).getVisibility());
        choose(R.id.spinner_search_marker, "كيا");
        assertEquals(Arrays.asList("219", "216", "215", "217", "218"), search());

        // Switching back to new must hide mileage again and restore the three-year range.
        activity.findViewById(R.id.tv_btn_search_new).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.linear_mils).getVisibility());
        assertEquals(3, items(R.id.spinner_search_year_from).size());
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPage() {
        openSearch();
        activity.findViewById(R.id.tv_btn_search_used).performClick();
        // The first page holds 20 rows.
        assertEquals(20, search().size());
        View scroll = activity.findViewById(R.id.scroll);
        // Scrolls to the bottom of the content: the child's bottom minus the visible height. For a
        // child ending at 3000 in a 1000-high view, that is 2000, which must request the next
        // page.
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getBottom() - scroll.getHeight());
        // 28 rows means the next page added 8.
        AppRunner.waitFor(() -> rows().getChildCount() == 28);
        assertEquals("نتائج البحث ( 28 ) سيارة", text(R.id.tv_search_result));

        // Date order and then price order. Afterwards the first row must be 211, and prices must
        // never decrease down the list.
        activity.findViewById(R.id.tv_btn_date_order).performClick();
        activity.findViewById(R.id.tv_btn_prize_order).performClick();
        List<String> ids = ids();
        assertEquals("211", ids.get(0));
        for (int i = 1; i < ids.size(); i++) {
            assertFalse(price(i - 1) > price(i));
        }
    }

    @Test
    public void aFailedNextPageKeepsTheRowsWhichStillOpenAsUsedCars() {
        openSearch();
        activity.findViewById(R.id.tv_btn_search_used).performClick();
        search();
        // The network goes down after the first page, so only the next-page request fails.
        AppRunner.networkDown();
        View scroll = activity.findViewById(R.id.scroll);
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getBottom() - scroll.getHeight());
        // The load-more progress hidden, 20 rows and tags still set together mean the failure left
        // the existing rows bound.
        AppRunner.waitFor(() -> !activity.findViewById(R.id.progress_load_more).isShown()
                && rows().getChildCount() == 20 && rows().getChildAt(0).getTag() != null);
        assertTrue(rows().getAdapter() instanceof SearchAdaptor);
        AppRunner.server();
        rows().getChildAt(0).performClick();
        // Mileage filling in shows that the row opened the used-car details.
        AppRunner.waitFor(() -> activity.findViewById(R.id.tv_car_details_killo) != null
                && text(R.id.tv_car_details_killo).length() > 0);
    }

    @Test
    public void aComparedNewCarStaysTickedWhileAUsedCarIsComparedToo() {
        openSearch();
        search();
        // Ticks the first new car, then the first used car. After switching back and searching,
        // the new car must still be ticked and the second row must not be.
        box(0).setChecked(true);
        activity.findViewById(R.id.tv_btn_search_used).performClick();
        search();
        box(0).setChecked(true);
        activity.findViewById(R.id.tv_btn_search_new).performClick();
        search();
        assertTrue(box(0).isChecked());
        assertFalse(box(1).isChecked());
    }

    @Test
    public void errorStatusesLeaveTheSearchUsable() {
        activity = AppRunner.launch();
        AppRunner.serverErrors();
        activity.findViewById(R.id.imgbtn_search).performClick();
        AppRunner.waitFor(() -> activity.findViewById(R.id.spinner_search_marker) != null);
        // settle lets the failed maker request run its course before the spinner is read.
        AppRunner.settle(activity.findViewById(R.id.spinner_search_marker));
        activity.findViewById(R.id.tv_btn_search_used).performClick();
        AppRunner.settle(activity.findViewById(R.id.spinner_search_marker));
        // With the maker request failing, only the hint entry is left in the spinner.
        assertEquals(Collections.singletonList("اختر الماركة"), items(R.id.spinner_search_marker));

        AppRunner.server();
        activity.findViewById(R.id.tv_btn_search_new).performClick();
        choose(R.id.spinner_search_marker, "تويوتا");
        // Errors start only after makers and models have loaded, so the engine capacity request is
        // the one that fails.
        AppRunner.serverErrors();
        choose(R.id.spinner_search_model, "كورولا");
        AppRunner.settle(activity.findViewById(R.id.spinner_search_engine_capacity));
        assertEquals(Collections.singletonList("اختر سعة المحرك"), items(R.id.spinner_search_engine_capacity));
        AppRunner.server();
        // The search still works with no engine capacity chosen. Maker and model together give
        // four results.
        assertEquals(Arrays.asList("102", "101", "104", "103"), search());
    }

    @Test
    public void aSearchWithNoResultShowsACountOfZero() {
        openSearch();
        choose(R.id.spinner_search_marker, "ميتسوبيشي");
        activity.findViewById(R.id.tv_btn_search).performClick();
        // No results still shows the count line, with zero in it.
        AppRunner.waitFor(() -> text(R.id.tv_search_result).equals("نتائج البحث ( 0 ) سيارة"));
        assertTrue(activity.findViewById(R.id.tv_search_result).isShown());
    }

    private void openSearch() {
        activity = AppRunner.launch();
        activity.findViewById(R.id.imgbtn_search).performClick();
        // Six entries means the maker request has filled the spinner.
        AppRunner.waitFor(() -> activity.findViewById(R.id.spinner_search_marker) != null
                && items(R.id.spinner_search_marker).size() == 6);
    }

    private void choose(int spinnerId, String entry) {
        AppRunner.choose((Spinner) activity.findViewById(spinnerId), entry);
    }

    private List<String> items(int spinnerId) {
        return AppRunner.items((Spinner) activity.findViewById(spinnerId));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CheckBox box(int row) {
        return (CheckBox) rows().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkbox_search_compare);
    }

    private RecyclerView rows() {
        return (RecyclerView) activity.findViewById(R.id.recycle_search);
    }

    private double price(int row) {
        // The row's Car comes from its view tag, and its price string must parse as a number.
        return Double.parseDouble(((Car) rows().getChildAt(row).getTag()).getPrice());
    }

    /** Presses search and waits for the new rows; returns their ad ids in screen order. */
    private List<String> search() {
        // The previous adapter, kept so the wait can tell when the new results are installed.
        final RecyclerView.Adapter before = rows().getAdapter();
        activity.findViewById(R.id.tv_btn_search).performClick();
        // The child count must also equal the item count, so ids() sees every result. This needs
        // all results laid out at once.
        AppRunner.waitFor(() -> rows().getAdapter() != before && rows().getChildCount() == rows().getAdapter().getItemCount());
        return ids();
    }

    private List<String> ids() {
        // Waits for any pending layout to finish before reading rows, so the children reflect the
        // current results.
        AppRunner.waitFor(() -> !rows().isLayoutRequested());
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            ids.add(((Car) rows().getChildAt(i).getTag()).getAdId());
        }
        return ids;
    }
}

/*
 * Tests the installment calculator, reached either from drawer position 4 or from a car's details.
 * Its spinners form a chain: picking an entry loads the entries of the next spinner. The chosen
 * car and down payment then produce a price, a down-payment sum and a monthly result. pick and
 * waitForResult wait on those asynchronous loads. fromFirstOffer gives a calculator already filled
 * in with the first offer's car.
 */
package com.lanmelix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InstallmentTest {

    private static Spinner spinner(MainActivity a, int id) {
        return (Spinner) a.findViewById(id);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a spinner entry and waits until the next spinner holds count entries. */
    private static void pick(MainActivity a, int id, int position, int next, int count) {
        spinner(a, id).setSelection(position);
        AppRunner.waitFor(() -> spinner(a, next).getCount() == count);
    }

    /**
     * The progress view must be hidden too, so the result is not read while a new calculation is
     * still running.
     */
    private static void waitForResult(MainActivity a, String result) {
        AppRunner.waitFor(() -> text(a, R.id.tv_taskeet_result).equals(result)
                && a.findViewById(R.id.progress_taskeet_calc).getVisibility() != View.VISIBLE);
    }

    /** Opens the installment page from the first offer's details and waits for the filled fields. */
    private static MainActivity fromFirstOffer() {
        MainActivity a = AppRunner.launch();
        final RecyclerView offers = (RecyclerView) a.findViewById(R.id.recycle_offers);
        AppRunner.waitFor(() -> offers.findViewHolderForAdapterPosition(0) != null);
        offers.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRunner.waitFor(() -> text(a, R.id.tv_car_details_name1).length() > 0);
        a.findViewById(R.id.btn_takseet).performClick();
        // The job list and the year list must both be filled before the caller picks from them.
        AppRunner.waitFor(() -> a.findViewById(R.id.spinner_taskeet_job) != null
                && spinner(a, R.id.spinner_taskeet_job).getCount() == 3
                && spinner(a, R.id.spinner_taskeet_manufacturing_year).getCount() == 5);
        return a;
    }

    @Test
    public void theTabComputesTheMonthlyPaymentForAJobAndACar() {
        MainActivity a = AppRunner.launch();
        ((ListView) a.findViewById(R.id.lst_menu_items)).performItemClick(null, 4, 4);
        AppRunner.waitFor(() -> a.findViewById(R.id.spinner_taskeet_job) != null
                && spinner(a, R.id.spinner_taskeet_job).getCount() == 3
                && spinner(a, R.id.spinner_taskeet_marker).getCount() == 6);

        // Choosing a job loads that job's down-payment percentages and its conditions text.
        pick(a, R.id.spinner_taskeet_job, 1, R.id.spinner_taskeet_down_payment_persentage, 3);
        String conditions = text(a, R.id.tv_job_condition);
        // The conditions join several programs and number their requirements. The text must not
        // contain the "Empty" placeholder.
        assertTrue(conditions.contains("برنامج موظفي الحكومة") && conditions.contains("3.خطاب جهة العمل")
                && conditions.contains("برنامج المقدم المرتفع") && !conditions.contains("Empty"));
        // The read-more button toggles its label between read less and read more.
        a.findViewById(R.id.btn_read_more).performClick();
        assertEquals("اقرا اقل", text(a, R.id.btn_read_more));
        a.findViewById(R.id.btn_read_more).performClick();
        assertEquals("اقرا المزيد", text(a, R.id.btn_read_more));

        pick(a, R.id.spinner_taskeet_marker, 1, R.id.spinner_taskeet_model, 4);
        pick(a, R.id.spinner_taskeet_model, 1, R.id.spinner_taskeet_engine_capacity, 3);
        // Position 1 of the engine list is the 1600 cc entry that the following picks build on.
        assertEquals("1600 سي سي", spinner(a, R.id.spinner_taskeet_engine_capacity).getItemAtPosition(1));
        pick(a, R.id.spinner_taskeet_engine_capacity, 1, R.id.spinner_taskeet_transmission, 3);
        pick(a, R.id.spinner_taskeet_transmission, 2, R.id.spinner_taskeet_manufacturing_year, 5);
        // New cars of this model year and last year's, then the used ones' years.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.valueOf(year), spinner(a, R.id.spinner_taskeet_manufacturing_year).getItemAtPosition(1));
        // Position 2 is last year's new car, the one whose price the following figures use.
        spinner(a, R.id.spinner_taskeet_manufacturing_year).setSelection(2);

        // Last year's costs 285000; 50% down; the last program's 6% over 2 years: 142500 * 1.12 / 24.
        waitForResult(a, "6,650");
        assertEquals("285,000", text(a, R.id.tv_taskeet_car_price));
        // 50% of 285,000 gives this down payment of 142,500.
        assertEquals("142,500", text(a, R.id.tv_taskeet_down_payment_money));

        // A sum the server answers with an error leaves the last result and the spinners usable.
        AppRunner.serverErrors();
        // Choosing the current year changes the price, and the wait on that change shows the new
        // request went out while error answers were on.
        spinner(a, R.id.spinner_taskeet_manufacturing_year).setSelection(1);
        AppRunner.waitFor(() -> !text(a, R.id.tv_taskeet_car_price).equals("285,000"));
        AppRunner.settle(a.findViewById(R.id.tv_taskeet_result));
        assertEquals("6,650", text(a, R.id.tv_taskeet_result));
        assertTrue(spinner(a, R.id.spinner_taskeet_job).isEnabled());
        // After a failed calculation the progress view ends INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_taskeet_calc).getVisibility());
        AppRunner.server();
    }

    @Test
    public void fromACarsDetailsTheCarIsFilledIn() {
        MainActivity a = fromFirstOffer();
        // From details, the car's make, model, engine size and transmission are already selected
        // in their spinners.
        assertEquals(Arrays.asList("تويوتا", "كورولا", "1600 سي سي", "اوتوماتيك"), Arrays.asList(
                spinner(a, R.id.spinner_taskeet_marker).getSelectedItem(),
                spinner(a, R.id.spinner_taskeet_model).getSelectedItem(),
                spinner(a, R.id.spinner_taskeet_engine_capacity).getSelectedItem(),
                spinner(a, R.id.spinner_taskeet_transmission).getSelectedItem()));
        assertEquals("285,000", text(a, R.id.tv_taskeet_car_price));

        // Choosing job 1 gives the same 6,650 as the drawer path, since the same 285,000 car and
        // defaults are in place.
        spinner(a, R.id.spinner_taskeet_job).setSelection(1);
        waitForResult(a, "6,650");
    }

    @Test
    public void anotherPercentageGivesItsDownPayment() {
        MainActivity a = fromFirstOffer();
        // Job 2 offers only 2 percentages. Its default gives 114,000, which is 40% of 285,000.
        pick(a, R.id.spinner_taskeet_job, 2, R.id.spinner_taskeet_down_payment_persentage, 2);
        AppRunner.waitFor(() -> text(a, R.id.tv_taskeet_down_payment_money).equals("114,000"));
        spinner(a, R.id.spinner_taskeet_down_payment_persentage).setSelection(0);
        // Position 0 gives 71,250, which is 25% of 285,000, so the lower percentage comes first.
        AppRunner.waitFor(() -> text(a, R.id.tv_taskeet_down_payment_money).equals("71,250"));
    }
}

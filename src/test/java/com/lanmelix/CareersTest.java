/*
 * Opens the careers page from drawer position 9 and checks that its jobs are grouped under two
 * departments. It then opens one job's page and follows its apply button to a WebView. Each step
 * waits for its view to appear because every page loads asynchronously.
 */
package com.lanmelix;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanmelix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CareersTest {

    @Test
    public void listsTheJobsByDepartmentAndAppliesForOne() {
        final MainActivity activity = AppRunner.launch();
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 9, 9);
        AppRunner.waitFor(() -> activity.findViewById(R.id.recycle_jobs) != null);
        final RecyclerView departments = (RecyclerView) activity.findViewById(R.id.recycle_jobs);
        // Waiting for position 1 ensures both department rows are bound before their texts are
        // read.
        AppRunner.waitFor(() -> departments.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, departments.getAdapter().getItemCount());
        assertEquals(Arrays.asList("المبيعات", "مندوب مبيعات", "مشرف صالة عرض"),
                AppRunner.texts(departments.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(Arrays.asList("الصيانة", "فني ميكانيكا", "فني كهرباء سيارات"),
                AppRunner.texts(departments.findViewHolderForAdapterPosition(1).itemView));

        // Each department row holds its own nested job list; the first job of the second
        // department is opened.
        RecyclerView jobs = (RecyclerView) departments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycle_jobs_item);
        jobs.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRunner.waitFor(() -> activity.findViewById(R.id.btn_apply) != null);
        // The job page shows the title, the department, the requirement text and the apply label,
        // in view order.
        assertEquals(Arrays.asList("فني ميكانيكا", "الصيانة", "خبرة في صيانة السيارات اليابانية والكورية.", "قدم الان"),
                AppRunner.texts(activity.getSupportFragmentManager().findFragmentByTag("JobApplyFragment").getView()));

        activity.findViewById(R.id.btn_apply).performClick();
        AppRunner.waitFor(() -> activity.findViewById(R.id.web_view) != null);
        // The Robolectric shadow records the last URL given to the WebView, which carries this
        // job's id as JobId.
        assertEquals("http://webapi.carsales.example/jobs/apply.aspx?JobId=3",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}

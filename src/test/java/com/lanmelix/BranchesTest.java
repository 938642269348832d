/*
 * Checks the branches page through the running app. It covers the list rows, a branch's details
 * and map marker, dial intents for the hot line and the branch numbers, the retry panel, and the
 * row label for a branch without a place. Pages are reached through the drawer and found as the
 * BranchsFragment child of the fragment tagged "Branchs"; started activities are read from
 * Robolectric's queue.
 */
package com.lanmelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.BranchAdaptor;
import com.lanmelix.fragments.BranchsFragment;
import com.lanmelix.model.Branch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BranchesTest {

    @Test
    public void opensABranchAndNavigatesToItsMarker() {
        MainActivity activity = AppRunner.launch();
        RecyclerView list = (RecyclerView) branchesPage(activity).findViewById(R.id.recycle_branches);
        // Waiting for position 1 means the rows of both branches have been bound.
        AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // A row splits the branch Name at the dash into a name line and a place line.
        assertEquals(Arrays.asList("فرع مدينة نصر", "القاهرة"), AppRunner.texts(list.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(Arrays.asList("فرع سموحة", "الإسكندرية"), AppRunner.texts(list.findViewHolderForAdapterPosition(1).itemView));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        View details = details(activity);
        // The texts appear in layout order: the full Name, the address, three phone lines (the
        // first still holding two dash-joined numbers), and a line with the full Name after a
        // triangle sign.
        assertEquals(Arrays.asList("فرع مدينة نصر-القاهرة", "15 شارع عباس العقاد، مدينة نصر، القاهرة",
                "0222705555-0222706666", "0222707777", "01001234567", "\u25BC فرع مدينة نصر-القاهرة"), AppRunner.texts(details));
        // The toolbar shows only the part of the Name before the dash.
        assertEquals("فرع مدينة نصر", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        ViewGroup map = (ViewGroup) details.findViewById(R.id.map_view_branch);
        // The marker is found as the map's first child view, whose tag is a Marker.
        assertTrue(map.getChildAt(0).getTag() instanceof Marker);
        map.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("هل تريد الذهاب الي خريطة جوجل ؟", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent navigation = startedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The navigation address carries the coordinates from the branch's Statistics.
        assertEquals("google.navigation:q=30.0566,+31.3301", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }

    @Test
    public void dialsTheHotLineAndTheBranchNumbers() {
        MainActivity activity = AppRunner.launch();
        View page = branchesPage(activity);
        page.findViewById(R.id.img_view_hot_line).performClick();
        // Dial intents are compared as URIs, because Intent has no value equality.
        assertEquals(dial("16655"), startedActivity(activity).toUri(0));

        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycle_branches);
        AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        View details = details(activity);
        details.findViewById(R.id.tv_branch_details_managment_phone).performClick();
        // This view dials its number at once, with no picker.
        assertEquals(dial("0222707777"), startedActivity(activity).toUri(0));

        details.findViewById(R.id.tv_branch_details_phone).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("اختر رقم", shadowOf(picker).getTitle().toString());
        // The first phone line holds two dash-joined numbers, so the picker lists two.
        assertEquals(2, picker.getListView().getAdapter().getCount());
        // Item 1 is the second number of that line.
        shadowOf(picker).clickOnItem(1);
        assertEquals(dial("0222706666"), startedActivity(activity).toUri(0));
    }

    @Test
    public void showsTheRetryPanelWhenTheListFails() {
        MainActivity activity = AppRunner.launch();
        AppRunner.networkDown();
        View page = branchesPage(activity);
        View connection = page.findViewById(R.id.linear_connection);
        AppRunner.waitFor(() -> connection.getVisibility() == View.VISIBLE);
        // The progress bar is hidden once the failure is shown.
        assertEquals(View.GONE, page.findViewById(R.id.progress_branches).getVisibility());
        // An error status shows the panel again.
        AppRunner.serverErrors();
        page.findViewById(R.id.btn_try_again).performClick();
        AppRunner.waitFor(() -> connection.getVisibility() == View.VISIBLE);

        AppRunner.server();
        page.findViewById(R.id.btn_try_again).performClick();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycle_branches);
        AppRunner.waitFor(() -> list.getAdapter() != null);
        // The WebApiServer data holds two branches.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, connection.getVisibility());
    }

    @Test
    public void labelsABranchWithoutAPlaceAsTheMainBranch() {
        MainActivity activity = AppRunner.launch();
        // Only Name is set, so every other field, including Address and TelsArray, stays null.
        List<Branch> branches = new Gson().fromJson("[{\"Name\":\"فرع الجيزة\"}]", new TypeToken<List<Branch>>() {
        }.getType());
        // The adapter is bound by hand into a detached FrameLayout, so no list and no network are
        // involved.
        BranchAdaptor adaptor = new BranchAdaptor(activity, branches);
        BranchAdaptor.ViewHolder row = adaptor.onCreateViewHolder(new FrameLayout(activity), 0);
        adaptor.onBindViewHolder(row, 0);
        // With no dash in the Name, the place line falls back to the main-branch label.
        assertEquals(Arrays.asList("فرع الجيزة", "الفرع الرئيسى"), AppRunner.texts(row.itemView));
    }

    private static String dial(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)).toUri(0);
    }

    private static Intent startedActivity(MainActivity activity) {
        // peekNextStartedActivity waits without consuming; getNextStartedActivity then removes the
        // intent, so each call returns the next activity started.
        AppRunner.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View branchesPage(MainActivity activity) {
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 5, 5);
        // The page's view appears only after the tabs fragment and its ViewPager have created the
        // child fragment.
        AppRunner.waitFor(() -> branchsFragment(activity) != null && branchsFragment(activity).getView() != null);
        return branchsFragment(activity).getView();
    }

    private static Fragment branchsFragment(MainActivity activity) {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag("Branchs");
        if (tabs != null) {
            // The page is looked up by class among the child fragments, because
            // FragmentPagerAdapter gives its pages generated tags.
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (page instanceof BranchsFragment) {
                    return page;
                }
            }
        }
        return null;
    }

    private static View details(MainActivity activity) {
        // Waiting for resumed rather than merely added makes sure the details view has been
        // created.
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("BranchDetailsFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("BranchDetailsFragment").isResumed());
        return activity.getSupportFragmentManager().findFragmentByTag("BranchDetailsFragment").getView();
    }
}

/*
 * Robolectric tests of the app's first screen. The first launches MainActivity and checks three
 * things: the toolbar title, that the drawer list shows every menu_label entry in array order, and
 * that the offers list has five rows, with the first showing a name and a price. The second calls
 * AppRunner.server() and then AppRunner.serverErrors() before launching from the package's launch
 * intent, and waits for the connection layout. It then calls AppRunner.server() again and presses
 * try again until a filled, visible offers list appears.
 */
package com.lanmelix;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheOffersTheServerHolds() {
        MainActivity activity = AppRunner.launch();
        assertEquals("احدث المعروض", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        ListView menu = (ListView) activity.findViewById(R.id.lst_menu_items);
        List<String> labels = Arrays.asList(activity.getResources().getStringArray(R.array.menu_label));
        // The drawer is pinned to 11 labels, so adding or removing a menu entry means changing
        // both this count and the array.
        assertEquals(11, labels.size());
        assertEquals(labels.size(), menu.getAdapter().getCount());
        for (int i = 0; i < labels.size(); i++) {
            // getView with a null convertView builds a fresh row for each position; each row must
            // be a TextView whose text matches its label.
            assertEquals(labels.get(i), ((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
        }

        final RecyclerView offers = (RecyclerView) activity.findViewById(R.id.recycle_offers);
        // The count is read only after an adapter exists; right after launch getAdapter() may
        // still be null.
        AppRunner.waitFor(() -> offers.getAdapter() != null);
        assertEquals(5, offers.getAdapter().getItemCount());
        assertEquals(Arrays.asList("تويوتا كورولا 1600 اوتوماتيك", "285,000"), AppRunner.texts(offers.getChildAt(0)));
    }

    @Test
    public void anErrorStatusOffersTryAgain() {
        AppRunner.server();
        AppRunner.serverErrors();
        MainActivity activity = AppRunner.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanmelix"));
        AppRunner.waitFor(activity.findViewById(R.id.linear_connection)::isShown);
        AppRunner.server();
        activity.findViewById(R.id.btn_try_again).performClick();
        RecyclerView offers = (RecyclerView) activity.findViewById(R.id.recycle_offers);
        // Both conditions are needed: after the retry the list must be filled and must be visible
        // again.
        AppRunner.waitFor(() -> offers.getAdapter() != null && offers.isShown());
        assertEquals(5, offers.getAdapter().getItemCount());
    }
}

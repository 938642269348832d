/*
 * Robolectric tests that drive the car details screen through MainActivity. Each test opens an
 * offer or a used car from a list and waits until CarDetailsFragment shows its content and
 * options. It then checks the texts, the image gallery, the favourite star, the two rating bars,
 * the comparison checkbox, and the share and installment buttons. openOffer and loaded are the
 * shared path to the screen, and loading reads Picasso's pending request to see which image is
 * being fetched. Favourites and comparisons are read back through CacheJson, so their state
 * carries over when a screen is reopened within one test.
 */
package com.lanmelix;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.model.CarDetails;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.techery.properratingbar.ProperRatingBar;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarDetailsTest {

    @Test
    public void offerDetailsKeepTheStarAndTheRating() throws Exception {
        MainActivity activity = AppRunner.launch();
        // Ratings are tied to this device id, as the third test shows by rating under its own id
        // directly. A distinct id per test means this car starts unrated here, with the clickable
        // bar showing.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "details-journey");
        View details = openOffer(activity, 4);
        // The first 17 texts are the short and full names, label/value pairs and the compare
        // label. The model year is computed as the current year minus one so the assertion does
        // not depend on the date the test runs.
        assertEquals(Arrays.asList("صني", "نيسان صني 1500 مانيوال", "الموديل", "صني", "بلد المنشأ", "تجميع محلي", "سعة المحرك",
                "1500 سي سي", "اللون", "ابيض", "ناقل الحركة", "مانيوال", "سنة الصنع", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), "السعر", "185,000", "اضف للمقارنة"),
                AppRunner.texts(details).subList(0, 17));
        ((RecyclerView) details.findViewById(R.id.recycle_car_details_images)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the second thumbnail (adapter position 1) switches the large image. The URL is
        // read from Picasso's pending request, so no image has to be fetched.
        assertEquals("http://webapi.carsales.example/images/ads/111_2_l.jpg", loading(details.findViewById(R.id.img_car_details)));

        // Starring here is what puts ad 111 into the cached favourites checked further down.
        details.findViewById(R.id.img_fav).performClick();
        ProperRatingBar fixed = (ProperRatingBar) details.findViewById(R.id.non_clickable_ratebar);
        ((ProperRatingBar) details.findViewById(R.id.ratebar)).getChildAt(3).performClick();
        // Tapping child 3 of the clickable bar gives four stars. Once the rating completes, the
        // fixed bar replaces the clickable one, so the test waits for that switch before
        // asserting.
        AppRunner.waitFor(fixed::isShown);
        assertFalse(details.findViewById(R.id.ratebar).isShown());
        assertEquals(4, fixed.getRating());
        // The percentage text puts the sign before the number.
        assertEquals("%80", ((TextView) details.findViewById(R.id.tv_rate_percentage)).getText().toString());

        // Going back and reopening the same row checks that the star and the rating survive a
        // fresh details screen.
        activity.btnBack.performClick();
        View again = openOffer(activity, 4);
        ImageView star = (ImageView) again.findViewById(R.id.img_fav);
        assertEquals(R.drawable.ic_fav_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertFalse(again.findViewById(R.id.ratebar).isShown());
        assertEquals(4, ((ProperRatingBar) again.findViewById(R.id.non_clickable_ratebar)).getRating());
        // Favourites of new cars are cached under "new_favourite" as a list of ad ids.
        assertEquals(Collections.singletonList("111"), CacheJson.readObject(activity, "new_favourite"));
        star.performClick();
        // Un-starring leaves an empty list under the key rather than dropping it.
        assertEquals(Collections.emptyList(), CacheJson.readObject(activity, "new_favourite"));
    }

    @Test
    public void aThirdCarIsRefusedForComparison() throws Exception {
        MainActivity activity = AppRunner.launch();
        ((CheckBox) openOffer(activity, 0).findViewById(R.id.checkbox_car_details_compare)).setChecked(true);
        // Going back returns to the offers list so a second car can be checked.
        activity.btnBack.performClick();
        ((CheckBox) openOffer(activity, 1).findViewById(R.id.checkbox_car_details_compare)).setChecked(true);
        // After the second car is checked the app moves on its own to ComapreCarsFragment, so two
        // back presses follow to reach the offers list again.
        AppRunner.waitFor(() -> AppRunner.shown(activity, "ComapreCarsFragment") != null);
        activity.btnBack.performClick();
        activity.btnBack.performClick();
        CheckBox third = (CheckBox) openOffer(activity, 2).findViewById(R.id.checkbox_car_details_compare);
        // The third check is undone at once. A toast with the maxmum_comparision string is shown,
        // and the cached comparison keeps only the first two cars.
        third.setChecked(true);
        assertFalse(third.isChecked());
        assertEquals(activity.getString(R.string.maxmum_comparision), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((List<?>) CacheJson.readObject(activity, "Comparison_new")).size());
    }

    @Test
    public void aCarThisDeviceRatedShowsTheFixedBar() throws Exception {
        MainActivity activity = AppRunner.launch();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "details-rated");
        // This rates ad 106 with 2 straight over HTTP under this test's device id, before the
        // screen is opened.
        new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://webapi.carsdb.example/AddRating.aspx?adId=106&deviceId=details-rated&rating=2").build()).execute().close();
        View details = openOffer(activity, 2);
        ProperRatingBar fixed = (ProperRatingBar) details.findViewById(R.id.non_clickable_ratebar);
        assertFalse(details.findViewById(R.id.ratebar).isShown());
        // The fixed bar shows 3, not the 2 this device gave, so it displays a figure other than
        // the device's own vote, with %65 beside it.
        assertEquals(3, fixed.getRating());
        assertEquals("%65", ((TextView) details.findViewById(R.id.tv_rate_percentage)).getText().toString());
        // Tapping the fixed bar does not rate again; it only shows the already-voted toast.
        fixed.performClick();
        assertEquals("عفوا لقد قمت بالتصويت من قبل", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUsedCarHasMileageNoRatingAndItsButtonsWork() throws Exception {
        // Drawer position 2 opens the used-car search, whose results fill recycle_used.
        MainActivity activity = AppRunner.launch();
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 2, 2);
        AppRunner.waitFor(() -> activity.findViewById(R.id.btn_search) != null);
        activity.findViewById(R.id.btn_search).performClick();
        RecyclerView used = (RecyclerView) activity.findViewById(R.id.recycle_used);
        AppRunner.waitFor(() -> used.findViewHolderForAdapterPosition(0) != null);
        used.findViewHolderForAdapterPosition(0).itemView.performClick();
        View details = loaded(activity);
        // Used cars show a mileage row and hide both rating views, unlike the offers above.
        assertTrue(details.findViewById(R.id.table_row_killo).isShown());
        assertEquals("160000 كم ", ((TextView) details.findViewById(R.id.tv_car_details_killo)).getText().toString());
        assertFalse(details.findViewById(R.id.linear_rate).isShown() || details.findViewById(R.id.tv_rate).isShown());
        // The options list opens with a group heading followed by its items.
        assertEquals(Arrays.asList("التجهيزات الداخلية", "تكييف"), AppRunner.texts(details.findViewById(R.id.recycle_car_details_options)));
        details.findViewById(R.id.img_fav).performClick();
        // Used cars are cached under "old_favourite", apart from the new-car key.
        assertEquals(Collections.singletonList("211"), CacheJson.readObject(activity, "old_favourite"));

        activity.btnShare.performClick();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the ad's page
        // address with AdId=211.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, Intent.ACTION_SEND), Arrays.asList(chooser.getAction(), share.getAction()));
        assertEquals("http://webapi.carsales.example/AdDetails.aspx?AdId=211", share.getStringExtra(Intent.EXTRA_TEXT));

        details.findViewById(R.id.btn_takseet).performClick();
        AppRunner.waitFor(() -> AppRunner.shown(activity, "InstallmentFragment") != null);
        // The installment page receives the whole CarDetails object as the serializable
        // "carDetails" argument, so its ad id matches the car shown.
        Fragment installment = activity.getSupportFragmentManager().findFragmentByTag("InstallmentFragment");
        assertEquals("211", ((CarDetails) installment.getArguments().getSerializable("carDetails")).getAdId());
    }

    @Test
    public void errorStatusesOfferTryAgainAndLeaveTheRatingOpen() {
        MainActivity activity = AppRunner.launch();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "details-errors");
        RecyclerView offers = (RecyclerView) activity.findViewById(R.id.recycle_offers);
        // Row 3 is waited for before errors are switched on, so the offers list itself loads
        // normally and only the details request fails.
        AppRunner.waitFor(() -> offers.findViewHolderForAdapterPosition(3) != null);
        AppRunner.serverErrors();
        offers.findViewHolderForAdapterPosition(3).itemView.performClick();
        // With error answers the details screen shows the connection panel instead of its content.
        AppRunner.waitFor(() -> AppRunner.shown(activity, "CarDetailsFragment") != null
                && AppRunner.shown(activity, "CarDetailsFragment").findViewById(R.id.linear_connection).isShown());
        AppRunner.settle(offers);
        AppRunner.server();
        // Try again is tapped only after server() is called again, so the reload succeeds and
        // loaded finds the content.
        AppRunner.shown(activity, "CarDetailsFragment").findViewById(R.id.btn_try_again).performClick();
        View details = loaded(activity);
        // The reloaded screen belongs to row 3, showing that the retry reused the tapped ad.
        assertEquals("كيا سيراتو 1600 اوتوماتيك", ((TextView) details.findViewById(R.id.tv_car_details_name1)).getText().toString());

        // A failed rating hides the progress view and keeps the clickable bar visible, so the car
        // can still be rated.
        AppRunner.serverErrors();
        ((ProperRatingBar) details.findViewById(R.id.ratebar)).getChildAt(3).performClick();
        AppRunner.settle(details);
        assertFalse(details.findViewById(R.id.progress_rating).isShown());
        assertTrue(details.findViewById(R.id.ratebar).isShown());
        AppRunner.server();
    }

    /** Taps an offer and waits for its details. */
    private static View openOffer(MainActivity activity, int row) {
        RecyclerView offers = (RecyclerView) activity.findViewById(R.id.recycle_offers);
        AppRunner.waitFor(() -> offers.getAdapter() != null);
        offers.scrollToPosition(row);
        AppRunner.waitFor(() -> offers.findViewHolderForAdapterPosition(row) != null);
        offers.findViewHolderForAdapterPosition(row).itemView.performClick();
        return loaded(activity);
    }

    /** The details screen once the car and its options have arrived. */
    private static View loaded(MainActivity activity) {
        // All three conditions are needed: the fragment is shown, its content panel is visible
        // rather than the connection panel, and the options list has bound children, which arrive
        // after the car itself.
        AppRunner.waitFor(() -> AppRunner.shown(activity, "CarDetailsFragment") != null
                && AppRunner.shown(activity, "CarDetailsFragment").findViewById(R.id.linear_content).isShown()
                && ((RecyclerView) AppRunner.shown(activity, "CarDetailsFragment").findViewById(R.id.recycle_car_details_options)).getChildCount() > 0);
        return AppRunner.shown(activity, "CarDetailsFragment");
    }


    /** The address Picasso is loading into the view: its request stays listed until the main looper runs. */
    private static String loading(View view) throws Exception {
        // Reflection reaches Picasso's private map from target view to action and the request each
        // action holds.
        Field actions = Picasso.class.getDeclaredField("targetToAction");
        Field request = Class.forName("com.squareup.picasso.Action").getDeclaredField("request");
        actions.setAccessible(true);
        request.setAccessible(true);
        // If no load is pending for the view, get returns null and reading request throws, which
        // fails the test.
        Object action = ((Map<?, ?>) actions.get(Picasso.with(view.getContext()))).get(view);
        return ((Request) request.get(action)).uri.toString();
    }
}

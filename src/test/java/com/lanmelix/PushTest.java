/*
 * Tests push handling. A message handed to MyFirebaseMessagingService must post exactly one
 * notification whose content intent opens the right details screen, and a bad payload must post
 * nothing. A separate test checks that OneSignal's receiver route reaches
 * NotificationExtenderBareBones. receive builds the message bundle, clears earlier notifications,
 * runs a fresh service once and returns the notification it posted; tests then launch or deliver
 * that notification's saved intent. The custom field carries JSON whose a object holds type and
 * id, plus view and maker for cars.
 */
package com.lanmelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.fcm.MyFirebaseMessagingService;
import com.lanmelix.fcm.NotificationExtenderBareBones;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.model.Car;
import com.onesignal.GcmBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aCarsMessageNotifiesAndOpensTheCarDetails() throws Exception {
        // Checks that the manifest routes the messaging event action to this service class, so the
        // direct onMessageReceived calls below test the class the system would start.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.lanmelix");
        assertEquals(MyFirebaseMessagingService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name);
        // A new-car message with id 101. The notification title is fixed, and its text is the
        // alert value.
        Notification notification = receive("{\"a\":{\"type\":\"cars\",\"id\":\"101\",\"view\":\"new\",\"maker\":\"تويوتا\"}}", "عرض جديد على كورولا");
        assertEquals("سيارات النخبة", shadowOf(notification).getContentTitle().toString());
        assertEquals("عرض جديد على كورولا", shadowOf(notification).getContentText().toString());

        AppRunner.server();
        // The notification's pending intent is turned back into its saved Intent and used to start
        // a fresh activity, as a tap would from outside the app.
        MainActivity activity = AppRunner.launch(shadowOf(notification.contentIntent).getSavedIntent());
        View car = shown(activity, "CarDetailsFragment");
        TextView name = (TextView) car.findViewById(R.id.tv_car_details_name1);
        AppRunner.waitFor(() -> name.getText().length() > 0);
        assertEquals("تويوتا كورولا 1600 اوتوماتيك", name.getText().toString());
        // A visible rating panel means the car opened as a new car, as the message's view field
        // asked.
        assertEquals(View.VISIBLE, car.findViewById(R.id.linear_rate).getVisibility());

        // The message's car, compared, is kept under its ad id.
        ((CheckBox) car.findViewById(R.id.checkbox_car_details_compare)).setChecked(true);
        // The comparison list for new cars is read back from CacheJson, and its first entry must
        // be the car from the message.
        assertEquals("101", ((List<Car>) CacheJson.readObject(activity, "Comparison_new")).get(0).getAdId());
    }

    @Test
    public void withTheAppOpenAUsedCarOrANewsMessageOpensItsDetails() {
        AppRunner.server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanmelix");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = app.get();

        // Both notifications are shown before either is tapped: each opens its own item.
        Notification usedCar = receive("{\"a\":{\"type\":\"cars\",\"id\":\"201\",\"view\":\"used\"}}", "كورولا مستعملة");
        // Receiving the second message must not change where the first notification's intent
        // leads.
        Notification news = receive("{\"a\":{\"type\":\"news\",\"id\":\"1\"}}", "خبر جديد");
        // newIntent delivers to the already running activity instead of building another one, as a
        // tap does while the app is open.
        app.newIntent(shadowOf(usedCar.contentIntent).getSavedIntent());
        View car = shown(activity, "CarDetailsFragment");
        TextView km = (TextView) car.findViewById(R.id.tv_car_details_killo);
        AppRunner.waitFor(() -> km.getText().length() > 0);
        // A used car shows its mileage with a unit suffix and has no rating panel.
        assertEquals("120000 كم ", km.getText().toString());
        assertEquals(View.GONE, car.findViewById(R.id.linear_rate).getVisibility());

        app.newIntent(shadowOf(news.contentIntent).getSavedIntent());
        TextView title = (TextView) shown(activity, "NewsDetailsFragment").findViewById(R.id.tv_news_detials_title);
        AppRunner.waitFor(() -> title.getText().length() > 0);
        assertEquals("تويوتا تطلق الجيل الجديد من كورولا في السوق المحلي", title.getText().toString());
        // Opening news from a message also sets the toolbar title for that screen.
        assertEquals("اخبار", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aMessageWithInvalidCustomPostsNothing() {
        Bundle data = new Bundle();
        // Truncated JSON in custom. The second call below removes custom entirely, and neither
        // call may post a notification.
        data.putString("custom", "{\"a\":");
        data.putString("alert", "عرض");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        data.remove("custom");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, notifications().size());
    }

    @Test
    public void oneSignalDisplaysWhatTheExtenderLeavesToIt() {
        // OneSignal's receiver hands a high-priority message (pri above 9) to the extender by
        // startService; a normal one goes through JobScheduler, whose Robolectric shadow drops the
        // queued work.
        Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The i field gets a new random value for each run, and a carries the same news data the
        // app's own messages use.
        fcm.putExtra("custom", "{\"i\":\"" + UUID.randomUUID() + "\",\"a\":{\"type\":\"news\",\"id\":\"1\"}}");
        fcm.putExtra("alert", "خبر جديد");
        fcm.putExtra("pri", "10");
        new GcmBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), fcm);
        // The receiver's work arrives as a started service intent, and its component must be the
        // extender class.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationExtenderBareBones.class.getName(), work.getComponent().getClassName());

        // Runs the extender with that intent, so it can decide and post the notification checked
        // next.
        Robolectric.buildService(NotificationExtenderBareBones.class, work).create().startCommand(0, 1);
        AppRunner.waitFor(() -> notifications().size() == 1);
        assertEquals("خبر جديد", shadowOf(notifications().get(0)).getContentText().toString());
    }

    private static Notification receive(String custom, String alert) {
        Bundle data = new Bundle();
        data.putString("from", "123456789");
        // Each call gets a new random message id, so no two messages built here share one.
        data.putString("google.message_id", "0:" + UUID.randomUUID());
        data.putString("custom", custom);
        data.putString("alert", alert);
        // Cleared first, so the size check counts only what this one message posted.
        manager().cancelAll();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /**
     * Waits until the fragment with that tag is resumed, then returns its view for the caller to
     * search for child views.
     */
    private static View shown(MainActivity activity, String tag) {
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}

/*
 * Receives push messages, logs the sender, the notification body and the data, and turns a data
 * message into a notification that opens MainActivity. The "custom" data value is parsed as JSON,
 * and its "a" object supplies the extras for the intent. NotificationUtils shows the notification
 * with the app name as its title and the "alert" value as its text. A message with no data payload
 * is only logged.
 */
package com.lanmelix.fcm;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage != null) {
            if (remoteMessage.getNotification() != null) {
                Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            }
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
                Log.e("custom " , "" + remoteMessage.getData().get("custom"));

                try {
                    // "custom" must parse as JSON, and its "a" object must hold "type" and "id". A
                    // JSONException from parsing or from a missing key is caught, and no
                    // notification is shown. A message without "custom" reads as "null", which is
                    // no object either.
                    JSONObject customJson = new JSONObject(String.valueOf(remoteMessage.getData().get("custom")));

                    Log.e("alert " , "" + remoteMessage.getData().get("alert"));

                    try {
                        // Launches made from the notification carry isFromNotification set to
                        // true.
                        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                        resultIntent.putExtra("isFromNotification",true);
                        // type becomes a boolean that is true only for an exact "cars". For
                        // example, "Cars" or "bikes" both give false.
                        resultIntent.putExtra("type", customJson.getJSONObject("a").getString("type").equals("cars")?true:false);
                        // If the data has no "alert" key, get returns null and the notification
                        // text is null.
                        String message = remoteMessage.getData().get("alert");



                        String title = getString(R.string.app_name);
                        // The id is required. A missing "id" throws JSONException before any
                        // notification is built.
                        resultIntent.putExtra("id",customJson.getJSONObject("a").getString("id"));

                        // "view" and "maker" are optional. isNew is true only when view equals
                        // "new". The maker value is put under the extra key "marker".
                        if (customJson.getJSONObject("a").has("view"))
                            resultIntent.putExtra("isNew",customJson.getJSONObject("a").getString("view").equals("new")?  true:false);
                        if (customJson.getJSONObject("a").has("maker"))
                            resultIntent.putExtra("marker",customJson.getJSONObject("a").getString("maker"));

                        // The request code follows the item, so each item's notification keeps its
                        // own PendingIntent and extras; FLAG_UPDATE_CURRENT refreshes a repeat.
                        PendingIntent resultPendingIntent =
                                PendingIntent.getActivity(
                                        this,
                                        customJson.getJSONObject("a").toString().hashCode(),
                                        resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                );

                        // A new NotificationUtils is built for each message, using the application
                        // context.
                        NotificationUtils mNotificationUtils = new NotificationUtils(getApplicationContext());

                        mNotificationUtils.showSmallNotification(title, message, resultPendingIntent);
                    } catch (JSONException e) {
                        // Any failure while building the intent ends processing here, so no
                        // notification is shown.
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    // Catches a "custom" value that cannot be parsed as a JSON object, including a
                    // missing key, which reads as "null".
                    e.printStackTrace();
                }

            }
        }
    }
}

/*
 * Hooks into OneSignal notification processing and returns false for every notification, which
 * leaves display to OneSignal's default handling.
 */
package com.lanmelix.fcm;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtenderBareBones extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        return false;
    }
}

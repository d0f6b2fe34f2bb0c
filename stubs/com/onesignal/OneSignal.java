/* Stand-in for the OneSignal push SDK (the push service is not rebuilt): init keeps the handler, and receive() plays the service delivering a notification. */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    private static NotificationReceivedHandler receivedHandler;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** What the push service does when a notification arrives: hands it to the app's handler. */
    public static void receive(String notificationID, JSONObject additionalData) {
        OSNotification notification = new OSNotification();
        notification.payload.notificationID = notificationID;
        notification.payload.additionalData = additionalData;
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler handler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            receivedHandler = handler;
        }
    }
}

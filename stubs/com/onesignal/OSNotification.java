/* Stand-in for the OneSignal push SDK (the push service is not rebuilt): init keeps the handler, and receive() plays the service delivering a notification. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public final Payload payload = new Payload();

    public static class Payload {
        public String notificationID;
        public JSONObject additionalData;
    }
}

// Stand-in for the Facebook SDK's AppEventsLogger: app-event logging is not rebuilt; it does nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) {
    }
}

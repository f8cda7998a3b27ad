// Stand-in for the Facebook SDK 3.x Session, a sign-in service that is not rebuilt here: a session
// opens at once with a local token and calls back OPENED.
package com.facebook;

import android.app.Activity;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private String accessToken;

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * allowLoginUI is ignored here; the SDK may give null when false.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session();
        session.accessToken = "local-" + Long.toHexString(System.nanoTime());
        activeSession = session;
        if (callback != null) {
            callback.call(session, SessionState.OPENED, null);
        }
        return session;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        if (activeSession == this) {
            activeSession = null;
        }
    }
}

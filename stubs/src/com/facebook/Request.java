// Stand-in for the Facebook SDK 3.x Request: the "me" request answers the signed-in user, whose
// numeric id comes from the system property fb.userId (default 1001).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final GraphUserCallback callback;

    private Request(GraphUserCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is sent and the session is ignored in this stub; the real SDK asks the Graph API
     * with the session's token.
     */
    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(callback);
    }

    public static void executeBatchAsync(final Request... requests) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (Request request : requests) {
                    request.run();
                }
            }
        });
    }

    private void run() {
        try {
            JSONObject me = new JSONObject();
            me.put("id", System.getProperty("fb.userId", "1001"));
            callback.onCompleted(GraphObject.Factory.create(me, GraphUser.class), new Response(null));
        } catch (JSONException e) {
            callback.onCompleted(null, new Response(new FacebookRequestError(error(e.getMessage()))));
        }
    }

    private static JSONObject error(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", message);
        } catch (JSONException ignored) {
        }
        return json;
    }
}

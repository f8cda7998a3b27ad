/*
 * Manages the device's push registration id. register checks Google Play Services and reads the
 * cached id from private shared preferences. It then starts a background registration if that id
 * is empty, was saved under a different app version, or has no stored user id. The background task
 * gets a new id from GoogleCloudMessaging, reports it through
 * PartGoogleCloudMessageServer.updateServer, and saves the id, app version and returned user id.
 * register returns the cached value at once, so on first install or after an upgrade it returns an
 * empty string while registration is still running.
 */
package com.torradex.android.sim.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.torradex.android.sim.session.PartAppInfo;
import com.torradex.android.sim.session.PartSession;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class PartGoogleCloudMessageRegister {
	private static final String TAG = PartGoogleCloudMessageRegister.class.getSimpleName();
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_USER_ID = "user_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;  
    private static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static String PREF_NAME = "gcm.registration.id";
    
    public static String register(Activity act) {
    	String regid = "";
    	boolean register = false;
    	
        if (checkPlayServices(act)) {
        	regid = getRegistrationId(act);
            // For example, a valid cached id with no saved user id still triggers re-registration,
            // and that cached id is returned anyway.
            if (regid.isEmpty() || !hasUserId(act)) {
                register = true;
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

        if (register) {
        	registerInBackground(act);
        }
        
        return regid;
    }
    
    public static boolean hasUserId(Activity act) {
        final SharedPreferences prefs = getGcmPreferences(act);
        // -1 marks absence, so a stored user id of -1 would also count as missing.
        int uid = prefs.getInt(PROPERTY_USER_ID, -1);
        return uid != -1;
    }
    
    public static String getRegistrationId(Activity act) {
        final SharedPreferences prefs = getGcmPreferences(act);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
        	registrationId = "";
        } else {
	        // The MIN_VALUE default means a missing saved version never equals the current one,
	        // which forces a new registration.
	        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	        int currentVersion = PartAppInfo.versionCode();
	        if (registeredVersion != currentVersion) {
	            Log.i(TAG, "App version changed.");
	        	registrationId = "";
	        }
        }
        return registrationId;
    }

    private static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    private static boolean checkPlayServices(Activity act) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act);
        boolean ok = true;
        // A recoverable error shows the platform's resolution dialog, and an unsupported device
        // finishes the activity. Either way false is returned, so register does not start
        // registration.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, act, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                act.finish();
            }
            ok = false;
        }
        return ok;
    }
    
    private static void registerInBackground(final Activity act) {
        // gcm.register is a blocking network call, which is why it runs in doInBackground rather
        // than on the calling thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(act);
                    String regid = gcm.register(SENDER_ID);
                    Integer userId = null;
                    // If the server update fails, userId stays null but the new id is still
                    // stored. hasUserId then returns false, and the next register call tries
                    // again.
                    try {
                    	userId = PartGoogleCloudMessageServer.updateServer(regid, PartSession.get(act));
                    } catch (Exception e) {
                    	Log.e(TAG, "Failed to update server with GCM registration id: " + regid, e);
                    }
                    storeRegistrationId(act, regid, userId);
                } catch (IOException ex) {
                    Log.d(TAG, "Failed to register with GCM", ex);
                }
                return null;
            }
        }.execute(null, null, null);
    }
    
    private static void storeRegistrationId(Context context, String regId, Integer userId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = PartAppInfo.versionCode();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // A null user id removes the stored one, so the next launch registers again.
        if (userId != null) {
        	editor.putInt(PROPERTY_USER_ID, userId);
        } else {
        	editor.remove(PROPERTY_USER_ID);
        }
        // commit writes synchronously. Here it runs from the AsyncTask's background thread.
        editor.commit();
    }
}

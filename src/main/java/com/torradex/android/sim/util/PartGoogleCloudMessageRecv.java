/*
 * Turns an incoming push message into a local notification. It reads id, title, text, small icon
 * id and click activity class name from the intent extras, puts a default in for each missing
 * value, and passes the resulting Note to PartNotification.create with the application context.
 */
package com.torradex.android.sim.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.torradex.android.sim.R;

public class PartGoogleCloudMessageRecv 
	extends WakefulBroadcastReceiver {

	private static final String TAG = 
			PartGoogleCloudMessageRecv.class.getSimpleName();
	/**
	 * Each receiver instance gets its own PartNotification. The only state shared across messages
	 * is the static defaultId.
	 */
	private PartNotification notification = new PartNotification();
	/**
	 * Messages with no id get 1, 2, 3 and so on, so each one posts its own notification. The
	 * counter is shared by the receiver instances, one for each message.
	 */
	static int defaultId = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
    	Bundle extras = intent.getExtras();
    	
        int                     id = -1;
        String                  title = null;
        String                  text = null;
        int                     smallIcon = -1;
        Class<?>         		uponClickActivity = null;
        
        String                  strid;
        String					strSmallIconId;
        String					strUponClickActivity;

        strid = extras.getString("id");
        if (strid != null) {
        	// The id must be a decimal integer string. For example, "7" gives notification id 7,
        	// while Integer.valueOf throws on non-numeric text, and this method does not catch it.
        	id = Integer.valueOf(strid);
        } else {
        	id = defaultId++;
        }
        
        // containsKey is tested instead of a null value, so a title key that is present but null
        // yields a null title, not the placeholder. The same holds for text.
        if (extras.containsKey("title")) {
        	title = extras.getString("title");
        } else {
        	title = "(title not found)";
        }
        
        if (extras.containsKey("text")) {
        	text = extras.getString("text");
        } else {
        	text = "(text not found)";
        }
        
        strSmallIconId = extras.getString("smallIconId");
        if (strSmallIconId != null) {
        	// The extra holds a raw numeric resource id. Without it, the app's ic_notification
        	// drawable is used.
        	smallIcon = Integer.valueOf(strSmallIconId);
        } else {
        	smallIcon = R.drawable.ic_notification;
        }
        
        strUponClickActivity = extras.getString("intentActivity");
        // A class name that is empty or cannot be loaded leaves uponClickActivity null, and the
        // failure is only logged. The notification is still posted.
        if (strUponClickActivity != null && !strUponClickActivity.isEmpty()) {
        	try {
            	uponClickActivity = Class.forName(strUponClickActivity);
        	} catch (Exception e) {
        		Log.w(TAG, "Unable to create intentActivity class for string: " + 
        				strUponClickActivity);
        	}
        }
        
        // Send the notification
        notification.create(context.getApplicationContext(), PartNotification.Note.create(
        		id,
        		title,
        		text,
        		smallIcon,
        		uponClickActivity));
    }
   

}

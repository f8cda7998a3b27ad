/*
 * Asks the Facebook Graph API for the current user of a session without blocking the caller. On
 * success it stores the user and the session's access token in the app's saved session, then
 * notifies the caller. The callback's error() is called on a graph error or a missing user.
 * complete() is called only after the session has been written.
 */
package com.torradex.android.sim.facebook;

import android.content.Context;

import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartSession;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class PartFacebookData {


	public interface FacebookDataCallback {
		void complete();
		void error(String msg, JSONObject response);
	}

	public static void fetch(final Session fbsess, final Context appCtx, final FacebookDataCallback callback) {
		Request request = Request.newMeRequest(fbsess, new Request.GraphUserCallback() { 
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// A graph error is reported with the raw result JSON, even if a user object also
				// came back.
				if(response != null && response.getError() != null) {
					callback.error("Received error from facebook graph 'me' request.", response.getError().getRequestResult());
				} else if(user == null) {
					callback.error("No user was returned from facebook graph 'me' request.", null);
				} else {
					FacebookState fb = new FacebookState();
					fb.setGraphUser(user);
					fb.setAccessToken(fbsess.getAccessToken());

					// The stored session is read first, so its other data is kept when only the
					// Facebook state is replaced and written back.
					AtomicSession asess = PartSession.get(appCtx);
					asess.setFacebookState(fb);
					PartSession.write(asess, appCtx);

					callback.complete();
				}
			}
		});
		//fetch the user data asynchronously and store it in the session
		Request.executeBatchAsync(request);
	}
	
}

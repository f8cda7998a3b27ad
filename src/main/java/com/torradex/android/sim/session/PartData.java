package com.torradex.android.sim.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.torradex.android.sim.activity.CreateTeamActivity;
import com.torradex.android.sim.activity.NoTeamActivity;
import com.torradex.android.sim.activity.SplashActivity;
import com.torradex.android.sim.facebook.FacebookState;
import com.torradex.android.sim.network.Pair;
import com.torradex.android.sim.network.PartFetchString;
import com.torradex.android.sim.network.PartFetchString.FetchStringCallback;
import com.torradex.android.sim.network.PartFetchString.FetchStringRequest;
import com.torradex.android.sim.network.PartNetworkState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches typed data from the server, stores it in the persisted session and notifies registered
 * callbacks.
 */
public class PartData {

	private static final String TAG = PartData.class.getSimpleName(); 
	
	/**
	 * Ids start at 1 and only grow, so notifyDataReceived can scan 1 up to the next id; ids are
	 * never reused.
	 */
	private static AtomicInteger receiverId = new AtomicInteger(1);
	/**
	 * SparseArray is not synchronized, so register, deregister and notification should stay on one
	 * thread.
	 */
	private static SparseArray<DataCallback> registered = new SparseArray<DataCallback>();

	/**
	 * Constant names are sent as the "types" parameter and used as JSON keys both in responses and
	 * storage, so renaming one breaks both.
	 */
	public enum Data {
		TEAM, //0
		LEAGUE, //1
		PLAYSTATUS, //2
		DRAFT, //3
		DAILYGAMES, //4
		FRIENDS, //5
		ROSTER, //6
		TRAINERS, //7
		STORE,
		CPUGAMES,
		TOKENS,
		LEGENDS,
		FREEAGENTS,
		MILESTONES,
		COACHES
	}
	
	/**
	 * By registering, any call back responsible for showing data will be notified when that data arrives.
	 * You should deregister in your onPause().
	 * @return An Id that you should use to deregister.
	 */
	public static Integer register(DataCallback callback) {
		int id = receiverId.getAndIncrement();
		registered.put(id, callback);
		return id;
	}
	
	/**
	 * Deregister a call back by passing it's id.
	 */
	public static void deregister(Integer id) {
		if (id != null) {
			registered.remove(id);
		}
	}
	
	/**
	 * Adds everything in session that is invalid.
	 */
	public static void addAllInvalid(DataRequest req, AtomicSession asess) {
		// Uses the 5-minute window; types with no stored data are always added.
		for (Data type : Data.values()) {
			if (!asess.isDataValid(type)) {
				req.addType(type);
			}
		}
	}
	
	/**
	 * Executes a DataRequest by firing off a async request to the server.
	 * When the request is handled the requested data will be put in global PartSession and all registered
	 * callbacks will be notified that the data has been updated.
	 * Also, the DataRequets's callback will be called with all returned data. You can ignore this, use register or
	 * provide a DataRequest callback.
	 */
	public static void execute(DataRequest req) {
		// Without a network the app is sent to the splash screen with an error and no callback is
		// called.
		if (!PartNetworkState.hasNetwork(req.appCtx)) {
			Intent intent = new Intent (req.appCtx, SplashActivity.class);
	    	intent.putExtra("com.torradex.android.sim.SPLASH_ERR", "Network not available.");
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        req.appCtx.startActivity(intent);
			return;
		}
		// Builds the fetch before adding params so that a failure while adding params can be
		// reported to the error callback instead.
		FetchStringRequest fetch = PartFetchString.request(new FetchStringCallbackImpl(req));
		try {
			prepareStringRequest(req, fetch);
		} catch (Exception e) {
			notifyErr(req.errCallback, "Couldn't send data request.", e);
			return;
		}
		fetch.executeOnExecutor(PartFetchString.EXEC_STRING, PartDataInfo.server() + req.uri);
	}
	
	private static class FetchStringCallbackImpl implements FetchStringCallback {
		private DataRequest req;
		FetchStringCallbackImpl(DataRequest req) {
			this.req = req;
		}
		public void complete(String result) {
			try {
				// Team-create responses are applied to the session but not written to storage.
				JSONObject response = handleResponse(req.appCtx, result, req.errCallback, 
							!req.uri.contains(PartDataInfo.URI_TEAM_CREATE));
				deliverDataReceived(req.callback, response);
            } catch (JSONException e) {
            	Log.e(TAG, "Failed to parse returned json, exp msg: " + e.getMessage(), e);
        		notifyErr(req.errCallback, "Couldn't read response.", e);
            }
		}
		public void exception(Exception e) {
			Log.e(TAG, "error", e);
			notifyErr(req.errCallback, "Error on network call", e);
		}
	}
	
	private static void deliverDataReceived(DataReceivedCallback callback, JSONObject response) throws JSONException {
		if (callback == null) {
			return;
		}
		// An empty response has no names array, so it returns before names() would yield null.
		if (response.length() == 0) {
			return;
		}
		JSONArray names = response.names();
		for (int i = 0; i < response.length(); i++) {
			String key = names.getString(i);
			if (callback.receive(key)) {
				// The server error is already passed to the error callback in handleResponse, so
				// it is not delivered as data, nor is a value that is no object, such as userId.
				if (!"error".equals(key) && response.optJSONObject(key) != null) {
					callback.dataReceived(key, response.getJSONObject(key));
				}
			}
		}
	}
	
	/**
	 * Session params come first, then the caller's pairs, then "types" joined by commas, e.g.
	 * "TEAM,ROSTER"; "types" is omitted when empty.
	 */
	private static void prepareStringRequest(DataRequest dataReq, FetchStringRequest stringReq) throws Exception {
		//add accessToken, uid, platform
		PartDataInfo.addSessionParams(stringReq, dataReq.fbState);
		//pairs
		for (Pair param : dataReq.pairs) {
			stringReq.addPair(param);
		}
		//types
		StringBuilder types = new StringBuilder();
		String comma = "";
		for (Data type : dataReq.types) {
			types.append(comma).append(type.toString());
			comma = ",";
		}
		if (types.length() > 0) {
			stringReq.addPair(new Pair("types", types.toString()));
		}
	}
	
	/**
	 * Handles the response by putting everything in global session and passing a server error to the error callback.
	 * This also notifies all callbacks that new data was received.
	 * @throws JSONException 
	 */
	private static JSONObject handleResponse(Context appCtx, String result, DataErrorCallback errCallback) throws JSONException {
		JSONObject data = new JSONObject(result);
		// Error responses still go on to store any data types they contain.
		if (data.has("error")) {
			if (data.has("NOTEAM")) {
				Intent intent = new Intent(appCtx, NoTeamActivity.class);
				if (data.has("userId")) {
					intent.putExtra("com.torradex.android.sim.USER_ID", data.optString("userId"));	
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				appCtx.startActivity(intent);
			}
			Log.w(TAG, "Received error from server, msg: " + data.getString("error"));
			notifyErr(errCallback, data.getString("error"), null);
		}
		//assume everything in data json will be replaced in session
		Collection<Data> recvTypes = new ArrayList<Data>();
		AtomicSession asess = PartSession.get(appCtx);
		for (Data type : Data.values()) {
			if (data.has(type.toString())) {
				asess.put(type, data.getJSONObject(type.toString()));
				recvTypes.add(type);
			}
		}
		PartSession.write(asess, appCtx);
		notifyDataReceived(recvTypes);
		return data;
	}

	/**
	 * Like the other overload, but it opens CreateTeamActivity on NOTEAM and writes to storage
	 * only when save is true.
	 */
	private static JSONObject handleResponse(Context appCtx, String result, DataErrorCallback errCallback, boolean save) throws JSONException {
		JSONObject data = new JSONObject(result);
		if (data.has("error")) {
			if (data.has("NOTEAM")) {
				Intent intent = new Intent(appCtx, CreateTeamActivity.class);
				if (data.has("userId")) {
					intent.putExtra("com.torradex.android.sim.USER_ID", data.optString("userId"));	
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				appCtx.startActivity(intent);
			}
			Log.w(TAG, "Received error from server, msg: " + data.getString("error"));
			notifyErr(errCallback, data.getString("error"), null);
		}
		//assume everything in data json will be replaced in session
		Collection<Data> recvTypes = new ArrayList<Data>();
		AtomicSession asess = PartSession.get(appCtx);
		// Each type present in the response replaces the stored JSON for that type.
		for (Data type : Data.values()) {
			if (data.has(type.toString())) {
				asess.put(type, data.getJSONObject(type.toString()));
				recvTypes.add(type);
			}
		}
		if (save) {
			PartSession.write(asess, appCtx);
		}
		notifyDataReceived(recvTypes);
		return data;
	}
	
	private static void notifyDataReceived(Collection<Data> types) {
		// Walks every id ever issued; removed ids read as null and are skipped.
		for (int i = 1; i < receiverId.get(); i++) {
			DataCallback cb = registered.get(i);
			if (cb != null) {
				cb.dataReceived(types);
			}
		}
	}
	
	private static void notifyErr(DataErrorCallback cb, String err, Exception e) {
		if (cb != null) {
			cb.error(err, e);
		}
	}
	
	
	public static interface DataCallback {
		public void dataReceived(Collection<Data> receivedData);
	}
	
	public static interface DataReceivedCallback {
		/**
		 * Called for every data element received in a request. If you don't want to receive it, return false, don't modify
		 * the passed json.
		 */
		public boolean receive(String dataName);
		public void dataReceived(String dataName, JSONObject dataJson);
	}
	
	public static interface DataErrorCallback {
		public void error(String msg, Exception e);
	}
	
	/**
	 * Handles requesting data from the server. You can use this for one off, or programmatic, data requests.
	 */
	public static class DataRequest {
		
		private Context appCtx = null;
		private FacebookState fbState = null;
		private String uri = null;
		/**
		 * A set, so adding the same type twice requests it once.
		 */
		private Set<Data> types = new HashSet<Data>();
		private List<Pair> pairs = new ArrayList<Pair>();
		private DataErrorCallback errCallback = null;
		private DataReceivedCallback callback = null;
		
		/**
		 * A request for x givenUrl
		 */
		public DataRequest(Context ctx, AtomicSession as, String uri) {
			appCtx = ctx;
			fbState = as.getFacebookState();
			this.uri = uri;
		}
		
		/**
		 * Constructor for unsigned in requests
		 */
		public DataRequest(Context ctx, String uri) {
			appCtx = ctx;
			this.uri = uri;
		}
		
		public DataRequest(Activity act, String uri) {
			this(act.getApplicationContext(), PartSession.get(act.getApplicationContext()), uri);
		}
		
		/**
		 * Adds a type of data to request, if you've already added it, it won't be added
		 */
		public void addType(Data type) {
			types.add(type);
		}
		
		public void addTypes(Data[] tps) {
			for (Data type: tps) {
				types.add(type);
			}
		}
		
		public int size() {
			return types.size();
		}
		
		public void addParam(String key, String value) throws Exception {
			pairs.add(new Pair(key, value));
		}
		
		/**
		 * Sets a call back to return the data as it is received
		 */
		public void setCallback(DataReceivedCallback c) {
			callback = c;
		}
		
		public void setErrCallback(DataErrorCallback c) {
			errCallback = c;
		}
		
	}
}

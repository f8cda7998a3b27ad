/*
 * Builds a device update request and sends it on PartFetchString.EXEC_STRING to the server's
 * /mobile/device!update path. The request carries build details as a JSON info string, the device
 * serial, the type "android", the push key and an active flag. It adds userId when the session's
 * team object has one.
 */
package com.torradex.android.sim.util;

import android.os.Build;

import com.torradex.android.sim.network.Pair;
import com.torradex.android.sim.network.PartFetchString;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartAppInfo;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartDataInfo;

import org.json.JSONObject;

public class PartGoogleCloudMessageServer {
	private static final String TYPE_ANDROID = "android";
	
	// asynchronous request to our server to save the GCM 
	// registration key to mobile/device.
	public static Integer updateServer(String regkey, AtomicSession sess) 
			throws Exception {
		PartFetchString.FetchStringRequest req = PartFetchString.request(null);
		JSONObject info = new JSONObject();
		info.put("brand", Build.BRAND);
		info.put("model", Build.MODEL);
		info.put("version", Build.VERSION.RELEASE);
		info.put("androidSdkInt", Build.VERSION.SDK_INT);
		info.put("androidVersionCode", PartAppInfo.versionCode());
		info.put("androidVersionName", PartAppInfo.versionName());
		req.addPair(new Pair("deviceId", Build.SERIAL));
		req.addPair(new Pair("type", TYPE_ANDROID));
		req.addPair(new Pair("info", info.toString()));
		req.addPair(new Pair("messageKey", regkey));
		req.addPair(new Pair("active", "true"));
		
		Integer userId = null;
		JSONObject team = null;
		// The returned user id comes from the session's team object, not from the server's reply.
		// It is null when there is no team or the team has no userId key.
		if (sess.has(PartData.Data.TEAM)) {
			team = sess.get(PartData.Data.TEAM);
			if (team.has(Constanst.USER_ID)) {
				// optInt gives 0 if the userId value cannot be read as a number, so 0 is then sent
				// and returned.
				userId = team.optInt(Constanst.USER_ID);
				req.addPair(new Pair("userId", userId.toString()));
			}
		}
		
		// The endpoint is the configured server base from PartDataInfo.server() plus a fixed path.
		req.executeOnExecutor(PartFetchString.EXEC_STRING, 
				PartDataInfo.server() + "/mobile/device!update");
		
		return userId;
	}
}

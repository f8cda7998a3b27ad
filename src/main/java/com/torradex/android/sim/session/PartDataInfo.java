/*
 * Lists the server paths for data requests and builds the common parameters sent with each one.
 * PartData.execute adds those parameters, then posts to server() plus one of these paths.
 */
package com.torradex.android.sim.session;

import com.torradex.android.sim.facebook.FacebookState;
import com.torradex.android.sim.network.Pair;
import com.torradex.android.sim.network.PartFetchString.FetchStringRequest;

public class PartDataInfo {
	
	/**
	 * Each path is relative and is appended to server() with no separator, so it must keep its
	 * leading slash.
	 */
	public static final String URI_DATA = "/mobile/data";

	public static final String URI_DEVICE = "/mobile/device!update";

	public static final String URI_DRAFT_START = "/mobile/draft!start";
	public static final String URI_DRAFT_SELECT = "/mobile/draft!draft";
	public static final String URI_DRAFT_UPGRADE = "/mobile/draft!upgrade";

	public static final String URI_TRAIN = "/mobile/train!add";
	public final static String URI_TRAIN_UPG = "/mobile/train!upgrade";
	public static final String URI_TRAIN_ACCEL = "/mobile/train!accelerate";

	public static final String URI_PURCHASE = "/mobile/purchase!purchase";

	public static final String URI_CHANGE_ROSTER = "/mobile/depth!update";
	
	public static final String URI_PLAY = "/mobile/play!play";
	public static final String URI_DATA_GM_PREV = "/mobile/datagamepreview";

	public static final String URI_INAPP_KEY = "/mobile/mobilepurchase!createkey";
	public static final String URI_INAPP_VERIFY = "/mobile/mobilepurchase!verifykey";
	public static final String URI_INAPP_CONSUME = "/mobile/mobilepurchase!consumekey";

	public final static String URI_LG_JOIN = "/mobile/league!join";
	public final static String URI_DATA_LG_CLAIM = "/mobile/dataleagueclaim";
	public final static String URI_LG_CLAIM = "/mobile/league!claimAwards";

	public final static String URI_PICK_PLAYER_LEGENDS = "/mobile/coin!redeem";
	public final static String URI_PICK_PLAYER_FREE_AGENT = "/mobile/roster!update";

	  /**
	   * PartData's response handler skips writing the session to storage when the request path
	   * contains this one.
	   */
	  public final static String URI_TEAM_CREATE = "/mobile/create!add";
	  public final static String URI_HIRE_COACHES = "/mobile/coach!update";
	  
	
	public static String server() {
		// The system property sim.server, when set, replaces the built-in base address.
		return System.getProperty("sim.server", "https://game-server.example");
	}

	/**
	 * Adds uid, accessToken, platform and both version values. fbState must not be null, and
	 * PartAppInfo.init should have run first, or the version pairs carry 0 and "0".
	 */
	public static void addSessionParams(FetchStringRequest stringReq, FacebookState fbState) throws Exception {
		stringReq.addPair(new Pair("uid", String.valueOf(fbState.getFacebookId())));
		stringReq.addPair(new Pair("accessToken", fbState.getAccessToken()));
		stringReq.addPair(new Pair("platform", "android"));
		stringReq.addPair(new Pair("androidVersionCode", String.valueOf(PartAppInfo.versionCode())));
		stringReq.addPair(new Pair("androidVersionName", String.valueOf(PartAppInfo.versionName())));
	}
	
}

// Stand-in for the Facebook SDK 3.x FacebookRequestError: a graph request's error.
package com.facebook;

import org.json.JSONObject;

public class FacebookRequestError {
    private final JSONObject requestResult;

    public FacebookRequestError(JSONObject requestResult) {
        this.requestResult = requestResult;
    }

    public JSONObject getRequestResult() {
        return requestResult;
    }
}

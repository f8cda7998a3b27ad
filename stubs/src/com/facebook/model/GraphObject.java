// Stand-in for the Facebook SDK 3.x GraphObject: a graph object over its JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    JSONObject getInnerJSONObject();

    final class Factory {
        private Factory() {
        }

        public static <T extends GraphObject> T create(final JSONObject json, Class<T> graphObjectClass) {
            // Only GraphUser is supported in this stub; the real factory builds any GraphObject
            // interface.
            if (graphObjectClass != GraphUser.class) {
                throw new UnsupportedOperationException(graphObjectClass.getName());
            }
            return graphObjectClass.cast(new GraphUser() {
                public JSONObject getInnerJSONObject() {
                    return json;
                }

                public String getId() {
                    return json.optString("id", null);
                }
            });
        }
    }
}

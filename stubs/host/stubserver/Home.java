// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Home {

    /** The push device recorded for each userId by /mobile/device!update. */
    private static final Map<String, JSONObject> DEVICES = new HashMap<>();

    static void register(GameServer server) {
        // Push registration comes without the session params, so GameServer hands it no account.
        server.route("/mobile/device!update", (account, params) -> {
            String userId = params.get("userId");
            JSONObject device = new JSONObject()
                    .put("deviceId", params.get("deviceId"))
                    .put("type", params.get("type"))
                    .put("info", new JSONObject(params.getOrDefault("info", "{}")))
                    .put("messageKey", params.get("messageKey"))
                    .put("active", Boolean.parseBoolean(params.get("active")));
            synchronized (DEVICES) {
                DEVICES.put(userId, device);
            }
            return new JSONObject().put("device", device);
        });
    }

    /** The device recorded for a userId, or null. */
    public static JSONObject device(String userId) {
        synchronized (DEVICES) {
            return DEVICES.get(userId);
        }
    }
}

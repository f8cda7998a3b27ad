// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class Signings {

    private static final long MILLION = 1000000L;

    /** The fields a pool entry carries besides the player's own. */
    private static final String[] POOL_FIELDS = {"poolItemId", "playerPrice", "locked", "coinPlayerId", "playerCoinCost"};

    /** The fields that stay with the roster place when its player is replaced. */
    private static final String[] PLACE_FIELDS = {"rosterSlotId", "trainGroup", "depth", "depthName"};

    static void register(GameServer server) {
        // Signs a free agent in place of a roster player of the same slot: the price less the
        // released player's sell value comes off the cash (playerPrice and sellValue in millions,
        // cash in dollars).
        server.route("/mobile/roster!update", (account, params) -> {
            JSONObject team = account.get("TEAM");
            JSONObject roster = account.get("ROSTER");
            JSONObject freeAgents = account.get("FREEAGENTS");
            JSONObject released = GameServer.find(roster.optJSONArray("players"), "rosterChoiceId", params.get("choice.id"));
            JSONObject signed = GameServer.find(freeAgents.optJSONArray("players"), "poolItemId", params.get("choice.poolItem.id"));
            String refused = refusal(released, signed);
            if (refused != null) {
                return new JSONObject().put("error", refused);
            }
            long cash = team.optLong("cash");
            long price = signed.optLong("playerPrice") * MILLION;
            long sellValue = Math.round(released.optDouble("sellValue", 0) * MILLION);
            if (cash + sellValue <= price) {
                return new JSONObject().put("error", "Not enough cash to sign " + signed.optString("lastName") + ".");
            }
            JSONObject player = swap(roster, released, signed);
            player.put("sellValue", signed.optLong("playerPrice") / 2.0);
            remove(freeAgents.getJSONArray("players"), signed);
            team.put("cash", cash - price + sellValue);
            return account.answer("ROSTER", "TEAM", "FREEAGENTS");
        });

        // Signs a legend in place of a roster player of the same slot for the legend's coin cost.
        server.route("/mobile/coin!redeem", (account, params) -> {
            JSONObject roster = account.get("ROSTER");
            JSONObject legends = account.get("LEGENDS");
            JSONObject released = GameServer.find(roster.optJSONArray("players"), "rosterChoiceId", params.get("choiceId"));
            JSONObject signed = GameServer.find(legends.optJSONArray("players"), "coinPlayerId", params.get("coinPlayerId"));
            String refused = refusal(released, signed);
            if (refused != null) {
                return new JSONObject().put("error", refused);
            }
            JSONObject coins = legends.optJSONArray("coins") == null ? null : legends.getJSONArray("coins").optJSONObject(0);
            int held = coins == null ? 0 : coins.optInt("playerCoins");
            int cost = signed.optInt("playerCoinCost");
            if (held < cost) {
                return new JSONObject().put("error", "Not enough legend coins to sign " + signed.optString("lastName") + ".");
            }
            JSONObject player = swap(roster, released, signed);
            player.put("sellValue", released.optDouble("sellValue", 0));
            remove(legends.getJSONArray("players"), signed);
            coins.put("playerCoins", held - cost);
            return account.answer("LEGENDS", "ROSTER");
        });
    }

    /** Why the pool player can't take the roster player's place, or null when he can. */
    private static String refusal(JSONObject released, JSONObject signed) {
        if (released == null) {
            return "That player is not on your roster.";
        }
        if (signed == null) {
            return "That player can't be signed any more.";
        }
        if (signed.optBoolean("locked")) {
            return signed.optString("lastName") + " is locked.";
        }
        if (signed.optInt("rosterSlotId") != released.optInt("rosterSlotId")) {
            return signed.optString("lastName") + " can't take the place of " + released.optString("lastName") + ".";
        }
        return null;
    }

    /**
     * Puts a new roster player made from the pool player where the released one stood, keeping the
     * place's slot, training group and depth; the newcomer starts with no games and no training.
     */
    private static JSONObject swap(JSONObject roster, JSONObject released, JSONObject signed) throws Exception {
        JSONArray players = roster.getJSONArray("players");
        JSONObject player = new JSONObject(signed.toString());
        for (String field : POOL_FIELDS) {
            player.remove(field);
        }
        for (String field : PLACE_FIELDS) {
            if (released.has(field)) {
                player.put(field, released.get(field));
            }
        }
        int lastChoiceId = 0;
        for (int i = 0; i < players.length(); i++) {
            lastChoiceId = Math.max(lastChoiceId, players.getJSONObject(i).optInt("rosterChoiceId"));
        }
        player.put("rosterChoiceId", lastChoiceId + 1);
        player.put("trainerId", 1);
        player.put("percentTrained", 0);
        player.put("playerRatingAfter", player.optInt("playerRating"));
        player.put("expLevel", 1);
        player.put("stars", 0);
        player.put("gamesPlayed", 0);
        player.put("goals", 0);
        player.put("assists", 0);
        player.put("checks", 0);
        for (int i = 0; i < players.length(); i++) {
            if (players.getJSONObject(i) == released) {
                players.put(i, player);
            }
        }
        return player;
    }

    private static void remove(JSONArray array, JSONObject item) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) == item) {
                array.remove(i);
                return;
            }
        }
    }
}

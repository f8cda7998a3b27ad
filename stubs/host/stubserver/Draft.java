// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

class Draft {
    static void register(GameServer server) {
        server.route("/mobile/draft!start", (account, params) -> {
            JSONObject draft = account.get("DRAFT");
            String error = check(draft, params, "ready");
            if (error != null) {
                return new JSONObject().put("error", error);
            }
            draft.put("status", "started");
            return account.answer("DRAFT");
        });
        server.route("/mobile/draft!upgrade", Draft::upgrade);
        server.route("/mobile/draft!draft", Draft::draft);
    }

    /** Null when the request's draft key names this team's draft and the draft has that status. */
    private static String check(JSONObject draft, Map<String, String> params, String status) {
        if (draft == null || !draft.optString("teamId").equals(params.get("draft.teamId"))) {
            return "No such draft.";
        }
        if (!status.equals(draft.optString("status"))) {
            return "The draft is " + draft.optString("status") + ".";
        }
        return null;
    }

    /** Trades the pick up to draftPos for that pick's RP price in upgradeMap. */
    private static JSONObject upgrade(GameServer.Account account, Map<String, String> params) throws Exception {
        JSONObject draft = account.get("DRAFT");
        String error = check(draft, params, "ready");
        if (error != null) {
            return new JSONObject().put("error", error);
        }
        int to = Integer.parseInt(params.getOrDefault("draftPos", "0"));
        JSONObject prices = draft.getJSONObject("upgradeMap");
        if (to < 1 || to >= draft.optInt("position") || !prices.has(String.valueOf(to))) {
            return new JSONObject().put("error", "That pick cannot be traded for.");
        }
        int cost = prices.getInt(String.valueOf(to));
        JSONObject team = account.get("TEAM");
        if (team.optInt("rp") < cost) {
            return new JSONObject().put("error", "Not enough RP.");
        }
        team.put("rp", team.optInt("rp") - cost);
        draft.put("position", to);
        // Only picks ahead of the new one are left to trade for.
        for (Iterator<String> it = new JSONObject(prices.toString()).keys(); it.hasNext(); ) {
            String pick = it.next();
            if (Integer.parseInt(pick) >= to) {
                prices.remove(pick);
            }
        }
        return account.answer("DRAFT", "TEAM");
    }

    /** Takes the pick's item for the team and ends the draft. */
    private static JSONObject draft(GameServer.Account account, Map<String, String> params) throws Exception {
        JSONObject draft = account.get("DRAFT");
        String error = check(draft, params, "started");
        if (error != null) {
            return new JSONObject().put("error", error);
        }
        String pick = params.getOrDefault("pick", "");
        JSONObject item = draft.getJSONObject("draftItems").optJSONObject(pick);
        if (item == null || Integer.parseInt(pick) < draft.optInt("position")) {
            return new JSONObject().put("error", "That pick is not yours to take.");
        }
        String type = item.optString("type");
        String changed;
        JSONObject team = account.get("TEAM");
        switch (type) {
        case "player":
        case "tempplayer":
            error = signPlayer(account.get("ROSTER"), item, params.get("choiceId"));
            changed = "ROSTER";
            break;
        case "games":
            JSONObject status = account.get("PLAYSTATUS");
            status.put("plays", status.optInt("plays") + item.optInt("games"));
            changed = "PLAYSTATUS";
            break;
        case "rp":
            team.put("rp", team.optInt("rp") + item.optInt("rp"));
            changed = "TEAM";
            break;
        case "salary":
            team.put("cash", team.optLong("cash") + Long.parseLong(item.optString("salary").replaceAll("[^0-9]", "")));
            changed = "TEAM";
            break;
        case "bonus":
            error = Store.placeBonus(account, item, params.get("userPurchaseSlotId")) ? null : "You have not yet unlocked this bonus slot.";
            changed = null;
            break;
        case "coin":
            JSONObject legends = account.get("LEGENDS");
            JSONArray all = legends == null ? null : legends.optJSONArray("coins");
            JSONObject coins = all == null ? null : all.optJSONObject(0);
            if (coins == null) {
                error = "No legend coins to add to.";
            } else {
                coins.put("playerCoins", coins.optInt("playerCoins") + item.optInt("coins"));
            }
            changed = "LEGENDS";
            break;
        default:
            error = "Unknown draft item.";
            changed = null;
        }
        if (error != null) {
            return new JSONObject().put("error", error);
        }
        draft.put("status", "done");
        draft.put("selectedPick", Integer.parseInt(pick));
        draft.put("draftsAvailable", Math.max(0, draft.optInt("draftsAvailable") - 1));
        return type.equals("bonus") ? account.answer("DRAFT", "TEAM", "STORE") : account.answer("DRAFT", changed);
    }

    /** Puts the drafted player in the place (slot, line, depth) of the released roster player. */
    private static String signPlayer(JSONObject roster, JSONObject item, String choiceId) throws Exception {
        JSONArray players = roster.getJSONArray("players");
        JSONObject released = GameServer.find(players, "rosterChoiceId", choiceId);
        if (released == null || !released.optString("position").equals(item.optString("position"))) {
            return "Release a " + item.optString("position") + " from your roster for this player.";
        }
        int nextId = 0;
        for (int i = 0; i < players.length(); i++) {
            nextId = Math.max(nextId, players.getJSONObject(i).optInt("rosterChoiceId"));
        }
        JSONObject player = new JSONObject(released.toString());
        for (Iterator<String> it = item.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("type")) {
                player.put(key, item.get(key));
            }
        }
        player.put("rosterChoiceId", nextId + 1);
        player.put("playerRatingAfter", item.optInt("playerRating"));
        player.put("percentTrained", 0).put("expLevel", 1).put("stars", 0).put("trainerId", 1);
        player.put("gamesPlayed", 0).put("goals", 0).put("assists", 0).put("checks", 0);
        player.put("playerTokenId", 0).put("playerToken", "").put("playerTokenBonus", new JSONArray());
        player.remove("dateBonus");
        player.remove("trainTimeRemain");
        for (int i = 0; i < players.length(); i++) {
            if (players.getJSONObject(i) == released) {
                players.put(i, player);
            }
        }
        return null;
    }
}

// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The roster's lines: groups 1 to 3 of ROSTER.trainingGroups (group 4 is the depth chart). A line's
 * averages and its synergy badges (the badges that COACHES.coach gives the line, each with the
 * line's players whose badge is of the same kind) follow from the players, so they are worked out
 * again on every request.
 */
class Roster {

    private static final String[][] SKILLS = {{"check", "che"}, {"skate", "ska"}, {"pass", "pas"}, {"shoot", "sho"}};

    static void register(GameServer server) {
        server.everyRequest(Roster::lines);
        server.route("/mobile/depth!update", Roster::swap);
        Store.OTHER_PURCHASES.add(Roster::badge);
    }

    /** Two players of one roster slot trade places: depth, depth name and line. */
    private static JSONObject swap(GameServer.Account account, Map<String, String> params) throws Exception {
        JSONArray players = account.get("ROSTER").getJSONArray("players");
        JSONObject a = GameServer.find(players, "rosterChoiceId", params.get("choices[0].id"));
        JSONObject b = GameServer.find(players, "rosterChoiceId", params.get("choices[1].id"));
        // Each is sent the other's depth; anything else is a lineup that has changed meanwhile.
        if (a == null || b == null || a == b || a.optInt("rosterSlotId") != b.optInt("rosterSlotId")
                || !b.optString("depth").equals(params.get("choices[0].depth"))
                || !a.optString("depth").equals(params.get("choices[1].depth"))) {
            return new JSONObject().put("error", "These players cannot swap places.");
        }
        for (String key : new String[] {"depth", "depthName", "trainGroup"}) {
            Object held = a.get(key);
            a.put(key, b.get(key));
            b.put(key, held);
        }
        // The players stay in depth order, the order of the lines' lists.
        List<JSONObject> ordered = new ArrayList<>();
        for (int i = 0; i < players.length(); i++) {
            ordered.add(players.getJSONObject(i));
        }
        ordered.sort(Comparator.comparingInt(player -> player.optInt("depth")));
        account.get("ROSTER").put("players", new JSONArray(ordered));
        lines(account);
        return account.answer("TEAM", "ROSTER");
    }

    /**
     * A roster badge purchase: the user's token (userPurchaseTokenId, of item id item.Id) goes onto
     * the player (choiceId); the badge the player held (dropTokenId) is given up. Answers null for a
     * purchase that is not a roster badge.
     */
    private static JSONObject badge(GameServer.Account account, Map<String, String> params) throws Exception {
        if (!params.containsKey("choiceId") || !params.containsKey("userPurchaseTokenId")) {
            return null;
        }
        JSONObject player = GameServer.find(account.get("ROSTER").getJSONArray("players"), "rosterChoiceId", params.get("choiceId"));
        JSONArray tokens = account.get("TOKENS").getJSONArray("usertokens");
        int index = -1;
        for (int i = 0; i < tokens.length(); i++) {
            if (tokens.getJSONObject(i).optString("userPurchaseTokenId").equals(params.get("userPurchaseTokenId"))) {
                index = i;
            }
        }
        if (player == null || index < 0 || !tokens.getJSONObject(index).optString("id").equals(params.get("item.Id"))) {
            return new JSONObject().put("error", "You do not have this badge.");
        }
        JSONObject token = (JSONObject) tokens.remove(index);
        player.put("playerTokenId", token.getInt("userPurchaseTokenId"));
        for (String key : new String[] {"playerToken", "playerTokenBonus", "playerTokenImage"}) {
            player.put(key, token.get(key));
        }
        lines(account);
        return account.answer("TEAM", "ROSTER", "TOKENS");
    }

    /** Works out ROSTER.trainingGroupAverages and trainingGroupTokens from the players and the coach. */
    static void lines(GameServer.Account account) throws Exception {
        JSONObject roster = account.get("ROSTER");
        JSONObject coaches = account.get("COACHES");
        JSONObject coach = coaches == null ? null : coaches.optJSONObject("coach");
        JSONObject coachTokens = coach == null ? null : coach.optJSONObject("trainingGroupTokens");
        JSONArray players = roster == null ? null : roster.optJSONArray("players");
        if (players == null) {
            return;
        }
        JSONObject averages = new JSONObject();
        JSONObject synergies = new JSONObject();
        for (int group = 1; group <= 3; group++) {
            String key = String.valueOf(group);
            int[] sums = new int[SKILLS.length];
            int count = 0;
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.getJSONObject(i);
                if (player.optInt("trainGroup") == group) {
                    count++;
                    for (int s = 0; s < SKILLS.length; s++) {
                        sums[s] += player.optInt(SKILLS[s][1]);
                    }
                }
            }
            JSONObject average = new JSONObject();
            for (int s = 0; s < SKILLS.length; s++) {
                average.put(SKILLS[s][0], count == 0 ? 0 : Math.round((float) sums[s] / count));
            }
            averages.put(key, average);

            JSONArray line = new JSONArray();
            JSONArray badges = coachTokens == null ? null : coachTokens.optJSONArray(key);
            for (int b = 0; badges != null && b < badges.length(); b++) {
                JSONObject synergy = new JSONObject(badges.getJSONObject(b).toString());
                JSONArray holders = new JSONArray();
                for (int i = 0; i < players.length(); i++) {
                    JSONObject player = players.getJSONObject(i);
                    if (player.optInt("trainGroup") == group && !player.optString("playerTokenImage").isEmpty()
                            && kind(player.optString("playerTokenImage")).equals(kind(synergy.optString("badge")))) {
                        holders.put(player.optInt("rosterChoiceId"));
                    }
                }
                // Left out when no player holds it: the badge dialog then shows no player list.
                if (holders.length() > 0) {
                    synergy.put("rosterChoiceIds", holders);
                }
                line.put(synergy);
            }
            synergies.put(key, line);
        }
        roster.put("trainingGroupAverages", averages);
        roster.put("trainingGroupTokens", synergies);
    }

    /** The kind of a badge image: badge_check_2 and badge_check_syn are both badge_check. */
    private static String kind(String image) {
        return image.replaceAll("_(syn|\\d+)$", "");
    }
}

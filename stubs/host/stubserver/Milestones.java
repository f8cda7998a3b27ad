// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * MILESTONES (seed): each category walks through its levels [{statLevel, rewardValue}], level being
 * the index of the current one; its bonusItem is that milestone's reward, claimed through the
 * store's /mobile/purchase!purchase once goal players have reached statLevel.
 */
class Milestones {

    /** TEAM's skill fields by purchaseTypeId 1..5. */
    private static final String[] SKILLS = {"goal", "check", "skate", "pass", "shoot"};

    static void register(GameServer server) {
        Store.OTHER_PURCHASES.add(Milestones::claim);
    }

    /**
     * The purchase of a category's bonus item: a permanent rewardValue percent on the team's skill,
     * its fifth share going to the rating, and the category moves on to its next milestone. Null
     * when item.id is no milestone's bonus item.
     */
    static JSONObject claim(GameServer.Account account, Map<String, String> params) throws Exception {
        JSONArray categories = account.get("MILESTONES").getJSONArray("categories");
        JSONObject category = null;
        for (int i = 0; i < categories.length(); i++) {
            JSONObject bonus = categories.getJSONObject(i).optJSONObject("bonusItem");
            if (bonus != null && bonus.optString("id").equals(params.get("item.id"))) {
                category = categories.getJSONObject(i);
            }
        }
        if (category == null) {
            return null;
        }
        if (completed(category) < category.optInt("goal")) {
            return account.answer("MILESTONES").put("error", "This milestone is not reached yet.");
        }
        JSONObject bonus = category.getJSONObject("bonusItem");
        JSONObject team = account.get("TEAM");
        String skill = SKILLS[bonus.optInt("purchaseTypeId") - 1];
        int rise = Math.round(team.optInt(skill) * bonus.optInt("rewardValue") / 100f);
        team.put(skill, team.optInt(skill) + rise);
        team.put("rating", team.optInt("rating") + Math.round(rise / 5f));

        JSONArray levels = category.getJSONArray("levels");
        int level = category.optInt("level") + 1;
        category.put("level", level);
        category.remove("bonusItem");
        if (level < levels.length()) {
            int statLevel = levels.getJSONObject(level).optInt("statLevel");
            category.put("statLevel", statLevel);
            category.put("currentMilestones", bonus.optString("nextMilestone"));
            JSONArray players = category.getJSONArray("players");
            for (int i = 0; i < players.length(); i++) {
                players.getJSONObject(i).put("isComplete", players.getJSONObject(i).optInt("stat") >= statLevel);
            }
            String next = level + 1 < levels.length()
                    ? levels.getJSONObject(level + 1).optInt("statLevel") + " " + category.optString("categoryName").toUpperCase()
                    : "";
            category.put("bonusItem", new JSONObject().put("id", bonus.optInt("id") + 1)
                    .put("milestoneName", bonus.optString("nextMilestone")).put("nextMilestone", next)
                    .put("purchaseTypeId", bonus.optInt("purchaseTypeId"))
                    .put("rewardValue", levels.getJSONObject(level).optInt("rewardValue")));
        }
        return account.answer("MILESTONES", "TEAM");
    }

    private static int completed(JSONObject category) throws Exception {
        int completed = 0;
        JSONArray players = category.optJSONArray("players");
        for (int i = 0; players != null && i < players.length(); i++) {
            completed += players.getJSONObject(i).optBoolean("isComplete") ? 1 : 0;
        }
        return completed;
    }
}

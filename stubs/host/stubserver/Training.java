// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Training on TRAINERS (seed: ids consecutive by level, costTrain in millions, costAccel and
 * costUpgrade in RP, trainHours how long a normal training runs). One training step takes a player
 * STEP percent through his trainer's level and moves his rating on to playerRatingAfter, the next
 * step's rating lying the same distance further; at 100 percent only an upgrade to the next trainer
 * (starting that level at 0 percent) goes on.
 */
class Training {

    private static final int STEP = 25;
    private static final long HOUR = 3600000L;

    static void register(GameServer server) {
        server.everyRequest(Training::endDue);
        server.route("/mobile/train!add", Training::add);
        server.route("/mobile/train!accelerate", Training::accelerate);
        server.route("/mobile/train!upgrade", Training::upgrade);
    }

    /** A normal train starts a training in a free slot; multiple=1 buys the step at once with RP. */
    private static JSONObject add(GameServer.Account account, Map<String, String> params) throws Exception {
        JSONObject roster = account.get("ROSTER");
        JSONObject team = account.get("TEAM");
        JSONObject player = player(account, params);
        JSONObject trainer = trainer(account, player == null ? null : player.optString("trainerId"));
        boolean instant = "1".equals(params.get("multiple"));
        String error = player == null || trainer == null ? "No such player to train."
                : player.has("dateBonus") ? "Player already in training."
                : player.optInt("percentTrained") >= 100 ? "Player is fully trained at this level."
                : team.optLong("cash") < trainer.optLong("costTrain") * 1000000L ? "Not enough cash to train."
                : instant && team.optInt("rp") < trainer.optInt("costAccel") ? "Not enough RP for an instant train."
                : !instant && roster.optInt("training") >= roster.optInt("trainingMax") ? "No training slot open."
                : null;
        if (error != null) {
            return account.answer("ROSTER").put("error", error);
        }
        team.put("cash", team.optLong("cash") - trainer.optLong("costTrain") * 1000000L);
        if (instant) {
            team.put("rp", team.optInt("rp") - trainer.optInt("costAccel"));
            step(player);
        } else {
            player.put("dateBonus", System.currentTimeMillis() + trainer.optInt("trainHours") * HOUR);
            player.put("trainTimeRemain", remain(player.optLong("dateBonus")));
            roster.put("training", roster.optInt("training") + 1);
        }
        return account.answer("ROSTER");
    }

    /** Ends a running training at once for the trainer's costAccel in RP. */
    private static JSONObject accelerate(GameServer.Account account, Map<String, String> params) throws Exception {
        JSONObject team = account.get("TEAM");
        JSONObject player = player(account, params);
        JSONObject trainer = trainer(account, player == null ? null : player.optString("trainerId"));
        String error = player == null || trainer == null ? "No such player to train."
                : !player.has("dateBonus") ? "Player is not in training."
                : team.optInt("rp") < trainer.optInt("costAccel") ? "Not enough RP to accelerate."
                : null;
        if (error != null) {
            return account.answer("ROSTER").put("error", error);
        }
        team.put("rp", team.optInt("rp") - trainer.optInt("costAccel"));
        end(account.get("ROSTER"), player);
        return account.answer("ROSTER");
    }

    /** Moves a fully trained player to the next trainer for that trainer's costUpgrade in RP. */
    private static JSONObject upgrade(GameServer.Account account, Map<String, String> params) throws Exception {
        JSONObject team = account.get("TEAM");
        JSONObject player = player(account, params);
        JSONObject next = trainer(account, params.get("trainer.id"));
        String error = player == null || next == null ? "No such player or trainer."
                : next.optInt("id") != player.optInt("trainerId") + 1 ? "Only the next trainer level can be bought."
                : player.has("dateBonus") ? "Player already in training, cannot upgrade."
                : player.optInt("percentTrained") < 100 ? "Player is not fully trained at this level."
                : team.optInt("rp") < next.optInt("costUpgrade") ? "Not enough RP to upgrade."
                : null;
        if (error != null) {
            return account.answer("ROSTER").put("error", error);
        }
        team.put("rp", team.optInt("rp") - next.optInt("costUpgrade"));
        player.put("trainerId", next.optInt("id"));
        player.put("percentTrained", 0);
        return account.answer("ROSTER");
    }

    /** Ends the trainings whose time is up and counts down the others. */
    private static void endDue(GameServer.Account account) throws Exception {
        JSONObject roster = account.get("ROSTER");
        JSONArray players = roster.optJSONArray("players");
        for (int i = 0; players != null && i < players.length(); i++) {
            JSONObject player = players.getJSONObject(i);
            if (!player.has("dateBonus")) {
                continue;
            }
            if (player.optLong("dateBonus") <= System.currentTimeMillis()) {
                end(roster, player);
            } else {
                player.put("trainTimeRemain", remain(player.optLong("dateBonus")));
            }
        }
    }

    private static void end(JSONObject roster, JSONObject player) throws Exception {
        player.remove("dateBonus");
        player.remove("trainTimeRemain");
        roster.put("training", roster.optInt("training") - 1);
        step(player);
    }

    private static void step(JSONObject player) throws Exception {
        int rating = player.optInt("playerRating");
        int gain = Math.max(1, player.optInt("playerRatingAfter") - rating);
        player.put("percentTrained", Math.min(100, player.optInt("percentTrained") + STEP));
        player.put("playerRating", rating + gain);
        player.put("playerRatingAfter", rating + 2 * gain);
    }

    /** The time left until end, as "3h 05m". */
    private static String remain(long end) {
        long minutes = (end - System.currentTimeMillis() + 59999) / 60000;
        return String.format("%dh %02dm", minutes / 60, minutes % 60);
    }

    private static JSONObject player(GameServer.Account account, Map<String, String> params) {
        return GameServer.find(account.get("ROSTER").optJSONArray("players"), "rosterChoiceId", params.get("choice.id"));
    }

    private static JSONObject trainer(GameServer.Account account, String id) {
        return GameServer.find(account.get("TRAINERS").optJSONArray("trainers"), "id", id);
    }
}

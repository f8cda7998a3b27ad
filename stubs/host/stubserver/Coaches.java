// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONObject;

/** COACHES.coaches are the coaches for hire; COACHES.coach is the team's own, a copy of one of them. */
class Coaches {
    static void register(GameServer server) {
        server.route("/mobile/coach!update", (account, params) -> {
            JSONObject coaches = account.get("COACHES");
            JSONObject coach = GameServer.find(coaches.getJSONArray("coaches"), "id", params.get("coach.id"));
            if (coach == null) {
                return new JSONObject().put("error", "No such coach.");
            }
            coaches.put("coach", new JSONObject(coach.toString()));
            // The new coach's badges are the lines' synergies.
            Roster.lines(account);
            return account.answer("COACHES", "ROSTER");
        });
    }
}

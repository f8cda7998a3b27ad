// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class Games {

    static final String[] RATINGS = {"goal", "check", "skate", "pass", "shoot"};
    /** RP and cash a win in a daily or friend game earns. */
    static final int WIN_RP = 10;
    static final int WIN_CASH = 250000;

    private static final Random CHANCE = new Random();

    static void register(GameServer server) {
        server.route("/mobile/datagamepreview", (account, params) -> {
            JSONObject opp = opponent(account, params.get("opponentId"));
            if (opp == null) {
                return new JSONObject().put("error", "No such opponent.");
            }
            int win = (int) Math.round(100 * winChance(account.get("TEAM"), opp));
            return new JSONObject().put("GAMEPREVIEW", new JSONObject().put("winPercent", win).put("lossPercent", 100 - win));
        });
        server.route("/mobile/play!play", Games::play);
    }

    /** The average of a team's five ratings. */
    static double rating(JSONObject team) {
        double sum = 0;
        for (String key : RATINGS) {
            sum += team.optInt(key);
        }
        return sum / RATINGS.length;
    }

    /** The team's chance to win: even for equal ratings, certain 20 rating points apart. */
    static double winChance(JSONObject team, JSONObject opp) {
        return Math.max(0, Math.min(1, 0.5 + (rating(team) - rating(opp)) / 40));
    }

    /** Plays one game: the winner drawn by winChance, then its score above the loser's (never a tie). */
    static JSONObject match(JSONObject team, JSONObject opp) throws Exception {
        boolean win = CHANCE.nextDouble() < winChance(team, opp);
        int high = 1 + CHANCE.nextInt(6);
        int low = CHANCE.nextInt(high);
        return new JSONObject().put("score", win ? high : low).put("scoreOpp", win ? low : high);
    }

    static boolean won(JSONObject match) {
        return match.optInt("score") > match.optInt("scoreOpp");
    }

    /** Counts a win or loss in a team's record (winPct as ".625"). */
    static void record(JSONObject team, boolean win) throws Exception {
        team.put(win ? "wins" : "losses", team.optInt(win ? "wins" : "losses") + 1);
        if (team.has("winPct")) {
            int games = team.optInt("wins") + team.optInt("losses");
            team.put("winPct", String.format(java.util.Locale.US, "%.3f", (double) team.optInt("wins") / games).replaceFirst("^0", ""));
        }
    }

    /** Adds one game against teamId to a "<9 chars>teamId:count;" history. */
    static String countPlay(String history, int teamId) {
        String prefix = history.length() >= 9 ? history.substring(0, 9) : "HISTORY: ";
        StringBuilder out = new StringBuilder(prefix);
        boolean found = false;
        for (String entry : history.length() > 9 ? history.substring(9).split(";") : new String[0]) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 2) {
                int count = Integer.parseInt(parts[1]);
                if (Integer.parseInt(parts[0]) == teamId) {
                    count++;
                    found = true;
                }
                out.append(parts[0]).append(':').append(count).append(';');
            }
        }
        if (!found) {
            out.append(teamId).append(":1;");
        }
        return out.toString();
    }

    static int plays(String history, int teamId) {
        for (String entry : history.length() > 9 ? history.substring(9).split(";") : new String[0]) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 2 && Integer.parseInt(parts[0]) == teamId) {
                return Integer.parseInt(parts[1]);
            }
        }
        return 0;
    }

    /** Up to three star players of the team's roster; a fourth star lifts a player's level. */
    static JSONArray stars(GameServer.Account account) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject roster = account.get("ROSTER");
        JSONArray players = roster == null ? null : roster.optJSONArray("players");
        if (players == null) {
            return out;
        }
        List<JSONObject> skaters = new ArrayList<>();
        for (int i = 0; i < players.length(); i++) {
            if (!"G".equals(players.getJSONObject(i).optString("position"))) {
                skaters.add(players.getJSONObject(i));
            }
        }
        Collections.shuffle(skaters, CHANCE);
        for (JSONObject player : skaters.subList(0, Math.min(3, skaters.size()))) {
            int stars = player.optInt("stars") + 1;
            boolean levelUp = stars >= 4;
            if (levelUp) {
                stars = 0;
                player.put("expLevel", player.optInt("expLevel") + 1);
            }
            player.put("stars", stars);
            out.put(new JSONObject().put("shortName", player.optString("firstName").charAt(0) + ". " + player.optString("lastName"))
                    .put("levelUp", levelUp));
        }
        return out;
    }

    /** The opponent of that id in the daily, friend or pro team list. */
    private static JSONObject opponent(GameServer.Account account, String oppId) {
        for (String type : new String[] {"DAILYGAMES", "FRIENDS", "CPUGAMES", "LEAGUE"}) {
            JSONObject list = account.get(type);
            JSONObject opp = list == null ? null : GameServer.find(list.optJSONArray("teams"), "teamId", oppId);
            if (opp != null) {
                return opp;
            }
        }
        return null;
    }

    private static JSONObject play(GameServer.Account account, java.util.Map<String, String> params) throws Exception {
        String type = params.getOrDefault("opponents[0].type", "");
        String oppId = params.get("opponents[0].opponentId");
        if (type.equals("LEAGUE")) {
            return Leagues.play(account, oppId);
        }
        JSONObject team = account.get("TEAM");
        JSONObject status = account.get("PLAYSTATUS");
        String listType = type.equals("REGULAR") ? "DAILYGAMES" : type.equals("FRIEND") ? "FRIENDS" : type.equals("COMPUTER") ? "CPUGAMES" : null;
        if (listType == null) {
            return new JSONObject().put("error", "Unknown game type.");
        }
        // A friend game may also be paid with a daily play (the app does so when no friend play is left).
        JSONObject opp = GameServer.find(account.get(listType).optJSONArray("teams"), "teamId", oppId);
        if (opp == null && type.equals("REGULAR")) {
            listType = "FRIENDS";
            opp = GameServer.find(account.get(listType).optJSONArray("teams"), "teamId", oppId);
        }
        if (opp == null) {
            return new JSONObject().put("error", "No such opponent.");
        }
        if (type.equals("COMPUTER")) {
            return playPro(account, team, opp);
        }
        String counter = type.equals("REGULAR") ? "plays" : "friendPlays";
        if (status.optInt(counter) <= 0) {
            return new JSONObject().put("error", "No plays remaining.");
        }
        if (plays(status.optString("playHistory"), opp.optInt("teamId")) >= 2) {
            return new JSONObject().put("error", "Reached max plays vs team.");
        }
        JSONObject match = match(team, opp);
        boolean win = won(match);
        status.put(counter, status.optInt(counter) - 1);
        status.put("playHistory", countPlay(status.optString("playHistory"), opp.optInt("teamId")));
        record(team, win);
        record(opp, !win);
        match.put("starsLevel", stars(account)).put("rp", win ? WIN_RP : 0).put("cash", win ? WIN_CASH : 0);
        team.put("rp", team.optInt("rp") + match.optInt("rp"));
        team.put("cash", team.optLong("cash") + match.optInt("cash"));
        return account.answer("TEAM", "PLAYSTATUS", listType, "ROSTER")
                .put("MATCHES", new JSONObject().put("matches", new JSONArray().put(match)));
    }

    /** A pro game costs its RP; a win pays the team's reward ("N RPs" or "N games") and unlocks the next team. */
    private static JSONObject playPro(GameServer.Account account, JSONObject team, JSONObject opp) throws Exception {
        int cost = opp.optInt("cost");
        if (opp.optBoolean("beaten") || opp.optBoolean("locked")) {
            return new JSONObject().put("error", "This team cannot be played.");
        }
        if (team.optInt("rp") < cost) {
            return new JSONObject().put("error", "Not enough RP.");
        }
        team.put("rp", team.optInt("rp") - cost);
        JSONObject match = match(team, opp);
        boolean win = won(match);
        record(team, win);
        int rp = 0;
        if (win) {
            opp.put("beaten", true);
            JSONArray teams = account.get("CPUGAMES").getJSONArray("teams");
            for (int i = 0; i < teams.length() - 1; i++) {
                if (teams.getJSONObject(i) == opp) {
                    teams.getJSONObject(i + 1).put("locked", false);
                }
            }
            String[] reward = opp.optString("reward").split(" ");
            int amount = Integer.parseInt(reward[0]);
            if (reward[1].startsWith("RP")) {
                rp = amount;
                team.put("rp", team.optInt("rp") + amount);
            } else if (reward[1].startsWith("game")) {
                JSONObject status = account.get("PLAYSTATUS");
                status.put("plays", status.optInt("plays") + amount);
            }
        }
        match.put("rp", rp).put("cash", 0);
        return account.answer("TEAM", "PLAYSTATUS", "CPUGAMES")
                .put("MATCHES", new JSONObject().put("matches", new JSONArray().put(match)));
    }
}

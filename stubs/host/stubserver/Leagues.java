// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Leagues {

    private static final String[] TEAM_FIELDS = {"teamId", "teamName", "firstName", "lastName", "goal", "check", "skate", "pass", "shoot", "jerseyStyle", "jerseyColor"};

    static void register(GameServer server) {
        server.route("/mobile/league!join", (account, params) -> join(server, account, params));
        server.route("/mobile/dataleagueclaim", (account, params) -> {
            JSONObject claim = claim(server, account, params.get("leagueId"));
            return claim.has("error") ? claim : new JSONObject().put("LEAGUECLAIM", claim);
        });
        server.route("/mobile/league!claimAwards", (account, params) -> {
            JSONObject claim = claim(server, account, params.get("leagueId"));
            if (claim.has("error")) {
                return claim;
            }
            JSONObject team = account.get("TEAM");
            team.put("rp", team.optInt("rp") + claim.optInt("rp"));
            team.put("cash", team.optLong("cash") + claim.optLong("cash"));
            JSONObject league = account.get("LEAGUE");
            league.put("status", "INACTIVE").put("levelId", claim.optInt("levelTo"))
                    .put("openLeagueId", league.optInt("leagueId") + 1).put("teams", new JSONArray())
                    .put("size", 0).put("gamesPlayed", 0);
            for (String key : new String[] {"leagueId", "timeLeftHours", "timeLeftMinutes", "timeLeft"}) {
                league.remove(key);
            }
            return account.answer("TEAM", "LEAGUE");
        });
    }

    /** Puts the team in the open league, fills it to targetSize from the seed's pool and starts it. */
    private static JSONObject join(GameServer server, GameServer.Account account, java.util.Map<String, String> params) throws Exception {
        JSONObject league = account.get("LEAGUE");
        boolean open = "INACTIVE".equals(league.optString("status")) && (league.optBoolean("prefilled")
                ? league.optString("levelId").equals(params.get("levelId"))
                : league.has("openLeagueId") && league.optString("openLeagueId").equals(params.get("leagueId")));
        if (!open) {
            return new JSONObject().put("error", "This league cannot be joined.");
        }
        JSONObject team = account.get("TEAM");
        JSONObject own = new JSONObject();
        for (String key : TEAM_FIELDS) {
            own.put(key, team.opt(key));
        }
        List<JSONObject> entries = new ArrayList<>();
        entries.add(own);
        JSONArray pool = server.seed("leagues").getJSONArray("teams");
        List<Integer> picks = new ArrayList<>();
        for (int i = 0; i < pool.length(); i++) {
            picks.add(i);
        }
        Collections.shuffle(picks);
        for (int i = 0; entries.size() < league.optInt("targetSize") && i < picks.size(); i++) {
            entries.add(pool.getJSONObject(picks.get(i)));
        }
        for (JSONObject entry : entries) {
            entry.put("wins", 0).put("losses", 0).put("tiebreak", 0);
        }
        int leagueId = league.has("openLeagueId") ? league.optInt("openLeagueId") : league.optInt("leagueId") + 1;
        league.remove("openLeagueId");
        league.put("leagueId", leagueId).put("status", "IN PROGRESS").put("size", entries.size()).put("gamesPlayed", 0)
                .put("timeLeftHours", league.optInt("duration")).put("timeLeftMinutes", 0).put("timeLeft", league.optInt("duration"))
                .put("teams", rank(entries));
        account.get("PLAYSTATUS").put("leagueHistory", "HISTORY: ");
        return account.answer("LEAGUE", "PLAYSTATUS");
    }

    /** A league game as Games plays one; the league ends once the team has played everyone matchLimit times. */
    static JSONObject play(GameServer.Account account, String oppId) throws Exception {
        JSONObject league = account.get("LEAGUE");
        JSONObject team = account.get("TEAM");
        JSONObject status = account.get("PLAYSTATUS");
        List<JSONObject> entries = entries(league);
        JSONObject opp = GameServer.find(league.optJSONArray("teams"), "teamId", oppId);
        JSONObject own = GameServer.find(league.optJSONArray("teams"), "teamId", team.optString("teamId"));
        if (!"IN PROGRESS".equals(league.optString("status")) || opp == null || own == null || opp == own) {
            return new JSONObject().put("error", "No league game against this team.");
        }
        if (Games.plays(status.optString("leagueHistory"), opp.optInt("teamId")) >= league.optInt("matchLimit")) {
            return new JSONObject().put("error", "Reached max plays vs team.");
        }
        JSONObject match = Games.match(team, opp);
        boolean win = Games.won(match);
        int diff = match.optInt("score") - match.optInt("scoreOpp");
        Games.record(own, win);
        Games.record(opp, !win);
        own.put("tiebreak", own.optInt("tiebreak") + diff);
        opp.put("tiebreak", opp.optInt("tiebreak") - diff);
        Games.record(team, win);
        status.put("leagueHistory", Games.countPlay(status.optString("leagueHistory"), opp.optInt("teamId")));
        league.put("gamesPlayed", league.optInt("gamesPlayed") + 1).put("teams", rank(entries));
        if (league.optInt("gamesPlayed") >= (league.optInt("targetSize") - 1) * league.optInt("matchLimit")) {
            league.put("status", "FINISHED");
        }
        match.put("starsLevel", Games.stars(account)).put("rp", 0).put("cash", 0);
        return account.answer("TEAM", "PLAYSTATUS", "LEAGUE", "ROSTER")
                .put("MATCHES", new JSONObject().put("matches", new JSONArray().put(match)));
    }

    /** The awards of the finished league: RP per win and loss, a bonus for first place, promotion for the top "promote" places. */
    private static JSONObject claim(GameServer server, GameServer.Account account, String leagueId) throws Exception {
        JSONObject league = account.get("LEAGUE");
        JSONObject own = GameServer.find(league.optJSONArray("teams"), "teamId", account.get("TEAM").optString("teamId"));
        if (!"FINISHED".equals(league.optString("status")) || !league.optString("leagueId").equals(leagueId) || own == null) {
            return new JSONObject().put("error", "No league awards to claim.");
        }
        JSONArray tiers = server.seed("leagues").getJSONArray("tiers");
        int level = league.optInt("levelId", 1);
        int rank = own.optInt("rank");
        boolean promoted = rank <= league.optInt("promote") && level < tiers.length();
        int levelTo = promoted ? level + 1 : level;
        int nextLevel = Math.min(levelTo + 1, tiers.length());
        int winRP = 20 * own.optInt("wins");
        int lossRP = 5 * own.optInt("losses");
        int leadersRP = rank == 1 ? 50 : 0;
        JSONArray others = new JSONArray();
        if (rank == 1) {
            others.put(new JSONObject().put("title", "LEAGUE LEADERS").put("description", "First place earns " + leadersRP + " RP more."));
        }
        if (promoted) {
            others.put(new JSONObject().put("title", "PROMOTED").put("description", "You play your next league in " + tiers.getString(levelTo - 1) + "."));
        }
        String suffix = rank == 1 ? "ST" : rank == 2 ? "ND" : rank == 3 ? "RD" : "TH";
        return new JSONObject().put("result", promoted ? "STANDARD_ADV" : "STANDARD_NOADV")
                .put("advTier", tiers.getString(levelTo - 1)).put("advLevel", levelTo).put("levelTo", levelTo)
                .put("nextTier", tiers.getString(nextLevel - 1)).put("nextLevel", nextLevel)
                .put("winRP", winRP).put("lossRP", lossRP).put("leadersRP", leadersRP).put("rp", winRP + lossRP + leadersRP)
                .put("cash", 200000 * own.optInt("wins")).put("finishPlace", rank + suffix).put("others", others);
    }

    private static List<JSONObject> entries(JSONObject league) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray teams = league.optJSONArray("teams");
        for (int i = 0; teams != null && i < teams.length(); i++) {
            out.add(teams.getJSONObject(i));
        }
        return out;
    }

    /** Orders the teams by wins, then tiebreak (goal difference), then fewest losses, and numbers their ranks. */
    private static JSONArray rank(List<JSONObject> entries) throws Exception {
        entries.sort((a, b) -> a.optInt("wins") != b.optInt("wins") ? b.optInt("wins") - a.optInt("wins")
                : a.optInt("tiebreak") != b.optInt("tiebreak") ? b.optInt("tiebreak") - a.optInt("tiebreak")
                : a.optInt("losses") - b.optInt("losses"));
        JSONArray out = new JSONArray();
        for (JSONObject entry : entries) {
            out.put(entry.put("rank", out.length() + 1));
        }
        return out;
    }
}

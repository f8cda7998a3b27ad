// Stand-in for the game's server, which is not rebuilt: a small HTTP server on 127.0.0.1 that keeps
// each uid's data in memory, seeded from stubs/seed/*.json (a file named after a Data type is that
// type's start for every new team; other files are an area's own data), and answers the URIs that the app calls
// with the shapes of shared/server-contract.md, each answer computed from the request and the state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameServer {

    /** The system property that PartDataInfo.server() reads. */
    public static final String PROPERTY = "sim.server";

    public interface Route {
        /** Answers the request of a signed-in account; the answer's values are JSON objects. */
        JSONObject handle(Account account, Map<String, String> params) throws Exception;
    }

    /** One uid's state: a JSON object per Data type, and the team created for it. */
    public static class Account {
        public final String uid;
        public final Map<String, JSONObject> data = new HashMap<>();

        Account(String uid) {
            this.uid = uid;
        }

        public boolean hasTeam() {
            return data.containsKey("TEAM");
        }

        public JSONObject get(String type) {
            return data.get(type);
        }

        /** An answer holding the given types, each stamped with lastModified. */
        public JSONObject answer(String... types) throws Exception {
            JSONObject out = new JSONObject();
            for (String type : types) {
                JSONObject value = data.get(type);
                if (value != null) {
                    value.put("lastModified", System.currentTimeMillis());
                    out.put(type, value);
                }
            }
            return out;
        }
    }

    private final HttpServer http;
    private final JSONObject seed;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    /** Every request's URI and params, in order, for the tests and the host to read. */
    public final java.util.List<String> log = new java.util.ArrayList<>();

    /** Starts on a free loopback port and points the app at it. */
    public static GameServer start() throws Exception {
        GameServer server = new GameServer(new File("stubs/seed"));
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    GameServer(File seedDir) throws Exception {
        seed = new JSONObject();
        File[] files = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files) {
            String name = file.getName().replace(".json", "");
            seed.put(name, new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        }
        route("/mobile/data", (account, params) -> account.answer(types(params)));
        route("/mobile/create!add", this::createTeam);
        Home.register(this);
        Store.register(this);
        Signings.register(this);
        Coaches.register(this);
        Games.register(this);
        Leagues.register(this);
        Milestones.register(this);
        Draft.register(this);
        Roster.register(this);
        Training.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String uri, Route route) {
        routes.put(uri, route);
    }

    public interface Check {
        /** Brings an account's state up to the time of its request, e.g. ends what has run its time. */
        void run(Account account) throws Exception;
    }

    private final java.util.List<Check> checks = new java.util.ArrayList<>();

    /** Runs check on the team's account of each request before its route answers. */
    public void everyRequest(Check check) {
        checks.add(check);
    }

    /** A deep copy of a seed file, e.g. seed("TEAM"). */
    public JSONObject seed(String name) throws Exception {
        return new JSONObject(seed.getJSONObject(name).toString());
    }

    /** The account of a uid, made with a team as /mobile/create!add would (for tests and the host). */
    public synchronized Account account(String uid, String teamName) throws Exception {
        Account account = accounts.computeIfAbsent(uid, Account::new);
        if (!account.hasTeam()) {
            Map<String, String> params = new HashMap<>();
            params.put("team.name", teamName);
            createTeam(account, params);
        }
        return account;
    }

    private JSONObject createTeam(Account account, Map<String, String> params) throws Exception {
        String name = params.getOrDefault("team.name", "").trim();
        for (java.util.Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String type = it.next();
            if (type.equals(type.toUpperCase())) {
                account.data.put(type, seed(type));
            }
        }
        JSONObject team = account.get("TEAM");
        team.put("teamName", name);
        team.put("userId", account.uid);
        if (params.containsKey("team.jerseyColor")) {
            team.put("jerseyColor", params.get("team.jerseyColor"));
        }
        if (params.containsKey("team.jerseyStyle")) {
            team.put("jerseyStyle", params.get("team.jerseyStyle"));
        }
        if (params.containsKey("proTeamId")) {
            team.put("proTeamId", params.get("proTeamId"));
        }
        return account.answer("TEAM");
    }

    static String[] types(Map<String, String> params) {
        String types = params.get("types");
        return types == null || types.isEmpty() ? new String[0] : types.split(",");
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        String uri = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(read(exchange.getRequestBody()));
        JSONObject answer;
        int status = 200;
        synchronized (this) {
            log.add(uri + " " + params);
            try {
                Route route = routes.get(uri);
                if (route == null) {
                    status = 404;
                    answer = new JSONObject().put("error", "No such URI: " + uri);
                } else if (uri.equals("/mobile/device!update")) {
                    answer = route.handle(null, params);
                } else {
                    String uid = params.get("uid");
                    Account account = accounts.computeIfAbsent(uid, Account::new);
                    if (!account.hasTeam() && !uri.equals("/mobile/create!add")) {
                        answer = new JSONObject().put("error", "No team yet.").put("NOTEAM", new JSONObject())
                                .put("userId", uid);
                    } else {
                        if (account.hasTeam()) {
                            for (Check check : checks) {
                                check.run(account);
                            }
                        }
                        answer = route.handle(account, params);
                    }
                }
            } catch (Exception e) {
                status = 500;
                answer = new JSONObject();
                e.printStackTrace();
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The element of array with key == value (compared as text), or null. */
    public static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && value != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }
}

// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Store {

    /** TEAM/STORE teamBonuses keys by purchaseTypeId (1 goal ... 5 shoot). */
    private static final String[] BONUSES = {"goal", "check", "skate", "pass", "shoot"};

    /**
     * The other purchases that also come to /mobile/purchase!purchase (milestone claims, roster
     * badges): each area adds its hook in its register(), and a hook answers null for a request
     * that is not its own. Store.register runs first and empties the list for its server.
     */
    static final List<GameServer.Route> OTHER_PURCHASES = new ArrayList<>();

    static void register(GameServer server) throws Exception {
        OTHER_PURCHASES.clear();
        JSONObject products = server.seed("products");
        // Purchase keys by uid, then by key: {productId, and purchaseToken once verified}.
        Map<String, Map<String, JSONObject>> keys = new HashMap<>();

        server.route("/mobile/purchase!purchase", (account, params) -> {
            String itemId = params.containsKey("item.id") ? params.get("item.id") : params.get("item.Id");
            JSONObject item = null;
            // A roster badge change names a roster player and a token; it is never a store item.
            if (!params.containsKey("choiceId") && !params.containsKey("userPurchaseTokenId")) {
                item = storeItem(account.get("STORE"), itemId);
            }
            if (item != null) {
                return buy(account, item, params);
            }
            for (GameServer.Route hook : OTHER_PURCHASES) {
                JSONObject answer = hook.handle(account, params);
                if (answer != null) {
                    return answer;
                }
            }
            return new JSONObject().put("error", "This item is not for sale.");
        });

        server.route("/mobile/mobilepurchase!createkey", (account, params) -> {
            String productId = params.getOrDefault("productId", "");
            if (!products.has(productId)) {
                return new JSONObject().put("error", "Product " + productId + " is not for sale.");
            }
            String key = UUID.randomUUID().toString();
            keys.computeIfAbsent(account.uid, uid -> new HashMap<>()).put(key, new JSONObject().put("productId", productId));
            return new JSONObject().put("KEY", new JSONObject().put("key", key).put("productId", productId));
        });

        server.route("/mobile/mobilepurchase!verifykey", (account, params) -> {
            JSONObject purchase = purchase(keys, account, params);
            if (purchase == null) {
                return new JSONObject().put("error", "Unknown purchase key.");
            }
            if (purchase.has("purchaseToken")) {
                return new JSONObject().put("error", "This purchase has already been credited.");
            }
            String orderId = params.getOrDefault("orderId", "");
            String token = params.getOrDefault("purchaseToken", "");
            if (orderId.isEmpty() || token.isEmpty()) {
                return new JSONObject().put("error", "The purchase was not paid.");
            }
            JSONObject credit = products.getJSONObject(purchase.getString("productId"));
            String type;
            if (credit.has("rp")) {
                JSONObject team = account.get("TEAM");
                team.put("rp", team.optInt("rp") + credit.getInt("rp"));
                type = "TEAM";
            } else {
                JSONObject legends = account.get("LEGENDS");
                if (legends == null) {
                    return new JSONObject().put("error", "Legend coins are not available.");
                }
                JSONArray coins = legends.optJSONArray("coins");
                if (coins == null || coins.length() == 0) {
                    coins = new JSONArray().put(new JSONObject().put("playerCoins", 0));
                    legends.put("coins", coins);
                }
                JSONObject wallet = coins.getJSONObject(0);
                wallet.put("playerCoins", wallet.optInt("playerCoins") + credit.getInt("playerCoins"));
                type = "LEGENDS";
            }
            purchase.put("purchaseToken", token);
            return account.answer(type).put("VERIFY",
                    new JSONObject().put("productId", purchase.getString("productId")).put("orderId", orderId));
        });

        server.route("/mobile/mobilepurchase!consumekey", (account, params) -> {
            JSONObject purchase = purchase(keys, account, params);
            if (purchase == null || !purchase.optString("purchaseToken").equals(params.get("purchaseToken"))) {
                return new JSONObject().put("error", "No verified purchase for this key.");
            }
            keys.get(account.uid).remove(params.get("key"));
            return new JSONObject().put("CONSUME", new JSONObject().put("productId", purchase.getString("productId")));
        });
    }

    /** The account's purchase under params' key, when it is for params' productId; else null. */
    private static JSONObject purchase(Map<String, Map<String, JSONObject>> keys, GameServer.Account account,
            Map<String, String> params) {
        Map<String, JSONObject> own = keys.get(account.uid);
        JSONObject purchase = own == null ? null : own.get(params.get("key"));
        if (purchase == null || !purchase.optString("productId").equals(params.get("productId"))) {
            return null;
        }
        return purchase;
    }

    /** The sale item of that id in any list of STORE.saleItems, or null. */
    private static JSONObject storeItem(JSONObject store, String id) {
        JSONObject sale = store == null ? null : store.optJSONObject("saleItems");
        for (String list : new String[] {"salaryItems", "gameItems", "bonusItems"}) {
            JSONObject item = sale == null ? null : GameServer.find(sale.optJSONArray(list), "id", id);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** Takes the item's RP from the team and grants the item; answers TEAM, or an error. */
    private static JSONObject buy(GameServer.Account account, JSONObject item, Map<String, String> params) throws Exception {
        JSONObject team = account.get("TEAM");
        int cost = item.optInt("costPoints");
        if (team.optInt("rp") < cost) {
            return new JSONObject().put("error", "Not enough RP.");
        }
        int reward = item.optInt("rewardValue");
        switch (item.optString("itemCategory")) {
            case "salary":
                team.put("cash", team.optLong("cash") + reward);
                break;
            case "game":
                JSONObject status = account.get("PLAYSTATUS");
                status.put("plays", status.optInt("plays") + reward);
                break;
            case "trainer":
                // rewardValue is the trainer (TRAINERS id) that the item brings.
                if (team.optInt("trainerId") >= reward) {
                    return new JSONObject().put("error", "Your team already has this trainer.");
                }
                team.put("trainerId", reward);
                break;
            case "bonus":
                if (!placeBonus(account, item, params.get("slot.id"))) {
                    return new JSONObject().put("error", "You have not yet unlocked this bonus slot.");
                }
                break;
            default:
                return new JSONObject().put("error", "This item is not for sale.");
        }
        team.put("rp", team.optInt("rp") - cost);
        return account.answer("TEAM");
    }

    /** Runs the bonus in the team's slot of its kind, in TEAM and in STORE; false when there is no such slot. */
    static boolean placeBonus(GameServer.Account account, JSONObject item, String slotId) throws Exception {
        int typeId = item.optInt("purchaseTypeId");
        String kind = typeId >= 1 && typeId <= BONUSES.length ? BONUSES[typeId - 1] : "";
        boolean placed = false;
        for (String type : new String[] {"TEAM", "STORE"}) {
            JSONObject holder = account.get(type);
            JSONObject bonuses = holder == null ? null : holder.optJSONObject("teamBonuses");
            JSONObject slot = bonuses == null ? null : GameServer.find(bonuses.optJSONArray(kind), "userPurchaseSlotId", slotId);
            if (slot != null) {
                slot.put("bonus", item.optInt("rewardValue"));
                slot.put("hoursRemain", item.optInt("durationHours"));
                placed = true;
            }
        }
        return placed;
    }
}

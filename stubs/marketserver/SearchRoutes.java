/*
 * Search routes of the market server replacement (see MarketServer): hot keywords counted from
 * the searches made, recommended apps and games in batches, suggestions and the search itself.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchRoutes {

    /** Hot keywords shown, recommendations in a batch, suggestions given. */
    private static final int HOT_KEYS = 8;
    private static final int BATCH = 8;
    private static final int SUGGESTIONS = 10;

    private SearchRoutes() {
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        // Where the next batch of each kind ("app", "game") starts; "change batch" moves it on.
        Map<String, Integer> batchStart = new HashMap<>();
        routes.put("getHomeSearchKey", request -> new JSONObject().put("dataList", hotKeys(data)));
        routes.put("getSearchMainData", request -> new JSONObject().put("hot_keys", hotKeys(data))
                .put("recommend_appList", batch(data, "app", batchStart.getOrDefault("app", 0)))
                .put("recommend_gameList", batch(data, "game", batchStart.getOrDefault("game", 0))));
        routes.put("getSearchRangeData", request -> {
            String type = request.get("type");
            if (!type.equals("app") && !type.equals("game")) {
                throw new MarketServer.ApiError("Unknown list type");
            }
            int size = AppRoutes.apps(data, type + "_list", app -> true).size();
            int start = size == 0 ? 0 : (batchStart.getOrDefault(type, 0) + BATCH) % size;
            batchStart.put(type, start);
            return new JSONObject().put("hot_keys", hotKeys(data)).put("recommend_List", batch(data, type, start));
        });
        routes.put("getSearchRelevance", request -> {
            JSONArray names = new JSONArray();
            for (JSONObject app : matches(data, request.get("keyword"))) {
                if (names.length() < SUGGESTIONS) {
                    names.put(app.optString("appName"));
                }
            }
            return new JSONObject().put("dataList", names);
        });
        routes.put("searchKeyWords", request -> {
            String keyword = request.get("keyword").trim();
            int page = request.getInt("page", 1);
            List<JSONObject> apps = matches(data, keyword);
            // A search that finds something counts once, on its first page, towards the hot keywords.
            if (page <= 1 && !apps.isEmpty()) {
                JSONObject counted = data.find("search_keys", "keyword", keyword);
                if (counted == null) {
                    counted = new JSONObject().put("keyword", keyword).put("count", 0);
                    data.table("search_keys").put(counted);
                }
                counted.put("count", counted.optInt("count") + 1);
            }
            return data.appPage(apps, page, request.getInt("page_size", 30));
        });
    }

    /** The most searched keywords, each {"keyword"}, most searched first. */
    private static JSONArray hotKeys(MarketData data) throws Exception {
        List<JSONObject> keys = data.rows("search_keys");
        keys.sort(AppRoutes.byInt("count"));
        JSONArray hot = new JSONArray();
        for (int i = 0; i < Math.min(HOT_KEYS, keys.size()); i++) {
            hot.put(new JSONObject().put("keyword", keys.get(i).optString("keyword")));
        }
        return hot;
    }

    /** BATCH apps of the kind, most downloaded first, from the start on and round to the top. */
    private static JSONArray batch(MarketData data, String type, int start) throws Exception {
        List<JSONObject> apps = AppRoutes.apps(data, type + "_list", app -> true);
        apps.sort(AppRoutes.byInt("downloads"));
        JSONArray batch = new JSONArray();
        for (int i = 0; i < Math.min(BATCH, apps.size()); i++) {
            batch.put(data.listItem(apps.get((start + i) % apps.size())));
        }
        return batch;
    }

    /** The apps whose name holds the keyword (any case), most downloaded first; none for a blank key. */
    private static List<JSONObject> matches(MarketData data, String keyword) {
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> apps = AppRoutes.apps(data, "", app -> !key.isEmpty()
                && app.optString("appName").toLowerCase(Locale.ROOT).contains(key));
        apps.sort(AppRoutes.byInt("downloads"));
        return apps;
    }
}

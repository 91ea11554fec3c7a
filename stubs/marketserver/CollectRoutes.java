/*
 * Collection routes of the market server replacement (see MarketServer): the lists of collected
 * apps, specials and posts, read from the collections table that the collect routes of
 * DetailRoutes toggle, and the sync that moves this device's guest collections to the account.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CollectRoutes {

    private CollectRoutes() {
    }

    /** The requester's collections rows of the type, newest first. */
    private static List<JSONObject> collected(MarketData data, MarketServer.Request request, String type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : data.rows("collections")) {
            if (DetailRoutes.owns(request, row) && row.optString("type").equals(type)) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** Whether the row is a guest collection of the requesting device. */
    private static boolean offline(MarketServer.Request request, JSONObject row) {
        return row.optString("userId").isEmpty() && row.optString("deviceId").equals(request.get("device_id"));
    }

    /** The number of this device's guest collections while a user is logged in, else 0. */
    private static int offlineCount(MarketData data, MarketServer.Request request) {
        int count = 0;
        for (JSONObject row : data.rows("collections")) {
            count += request.user() != null && offline(request, row) ? 1 : 0;
        }
        return count;
    }

    private static JSONObject page(MarketData data, MarketServer.Request request, List<JSONObject> items) throws Exception {
        return MarketData.page(items, request.getInt("page", 1), request.getInt("page_size", 30))
                .put("offlineCount", offlineCount(data, request));
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getCollectAppList", request -> {
            List<JSONObject> apps = new ArrayList<>();
            for (JSONObject row : collected(data, request, "app")) {
                JSONObject app = data.app(row.optString("itemId"));
                if (app != null) {
                    apps.add(data.listItem(app));
                }
            }
            return page(data, request, apps);
        });
        routes.put("getCollectSpecialList", request -> {
            List<JSONObject> specials = new ArrayList<>();
            for (JSONObject row : collected(data, request, "special")) {
                JSONObject special = data.find("specials", "id", row.optString("itemId"));
                if (special != null) {
                    JSONObject item = new JSONObject(special.toString()).put("is_favorite", "y");
                    specials.add(item.put("appCount", ((JSONArray) item.remove("appIds")).length()));
                }
            }
            return page(data, request, specials);
        });
        routes.put("getCollectThreadList", request -> {
            List<JSONObject> threads = new ArrayList<>();
            for (JSONObject row : collected(data, request, "thread")) {
                JSONObject thread = data.find("forum_threads", "tid", row.optString("itemId"));
                threads.add(thread != null ? ForumRoutes.postItem(data, thread) : new JSONObject().put("tid", row.optString("itemId"))
                        .put("title", row.optString("subject")).put("summary", row.optString("info")));
            }
            return page(data, request, threads);
        });
        routes.put("syncCollect", request -> {
            String userId = request.requireUser().optString("userId");
            Set<String> owned = new HashSet<>();
            for (JSONObject row : data.rows("collections")) {
                if (row.optString("userId").equals(userId)) {
                    owned.add(row.optString("type") + "/" + row.optString("itemId"));
                }
            }
            // Each guest row of the device moves to the account, unless the account has the item already.
            int moved = 0;
            JSONArray rows = data.table("collections");
            for (int i = rows.length() - 1; i >= 0; i--) {
                JSONObject row = rows.getJSONObject(i);
                if (!offline(request, row)) {
                    continue;
                }
                if (owned.add(row.optString("type") + "/" + row.optString("itemId"))) {
                    row.put("userId", userId);
                    moved++;
                } else {
                    rows.remove(i);
                }
            }
            return new JSONObject().put("syncCount", moved);
        });
    }
}

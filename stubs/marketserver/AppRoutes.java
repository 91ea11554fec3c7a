/*
 * App-catalogue routes of the market server replacement (see MarketServer): the app lists the
 * home feed, the tabs and the full lists share, and the download address of an app.
 */
package marketserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class AppRoutes {

    private AppRoutes() {
    }

    /** Apps of the list type ("game_list", "app_list"; anything else: all) that pass the filter. */
    static List<JSONObject> apps(MarketData data, String listType, Predicate<JSONObject> filter) {
        String kind = "game_list".equals(listType) ? "game" : "app_list".equals(listType) ? "app" : null;
        List<JSONObject> apps = new ArrayList<>();
        for (JSONObject app : data.rows("apps")) {
            if ((kind == null || kind.equals(app.optString("appType"))) && filter.test(app)) {
                apps.add(app);
            }
        }
        return apps;
    }

    static Comparator<JSONObject> byInt(String field) {
        return Comparator.comparingInt((JSONObject app) -> app.optInt(field)).reversed();
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getMostPlayList", request -> {
            List<JSONObject> apps = apps(data, "", app -> true);
            apps.sort(byInt("playCount"));
            return data.appPage(apps, request.getInt("page", 1), request.getInt("page_size", 30));
        });
        routes.put("getRecentUpdateList", request -> {
            List<JSONObject> apps = apps(data, request.get("list_type"), app -> true);
            apps.sort(Comparator.comparing((JSONObject app) -> app.optString("lastUpdateDate")).reversed());
            return data.appPage(apps, request.getInt("page", 1), request.getInt("page_size", 30));
        });
        routes.put("getNewGameAndAppList", request -> {
            List<JSONObject> apps = apps(data, request.get("list_type"), app -> true);
            apps.sort(byInt("releaseOrder"));
            return data.appPage(apps, request.getInt("page", 1), request.getInt("page_size", 30));
        });
        routes.put("getHotModList", request -> data.appPage(apps(data, request.get("list_type"), app -> app.optBoolean("isMod")),
                request.getInt("page", 1), request.getInt("page_size", 30)));
        routes.put("getCostFreeList", request -> data.appPage(apps(data, request.get("list_type"), app -> app.optBoolean("isFree")),
                request.getInt("page", 1), request.getInt("page_size", 30)));
        routes.put("getModList", request -> data.appPage(apps(data, "", app -> app.optBoolean("isMod")),
                request.getInt("page", 1), request.getInt("page_size", 30)));
        routes.put("getCategoryAppList", request -> {
            String category = request.get("category_code");
            String except = request.get("except_app_id");
            return data.appPage(apps(data, "", app -> app.optString("categoryCode").equals(category) && !app.optString("appId").equals(except)),
                    request.getInt("page", 1), request.getInt("page_size", 30));
        });
        routes.put("getDevApp", request -> {
            String developer = request.get("developer_code");
            String except = request.get("app_id");
            return data.appPage(apps(data, "", app -> app.optString("developerCode").equals(developer) && !app.optString("appId").equals(except)),
                    request.getInt("page", 1), request.getInt("page_size", 30));
        });
        routes.put("requestApk", request -> {
            JSONObject app = data.app(request.get("app_id"));
            if (app == null) {
                throw new MarketServer.ApiError("This app is not available");
            }
            DownloadRoutes.record(request, data, app);
            return new JSONObject().put("file_path", DownloadRoutes.fileUrl(data, app));
        });
    }
}

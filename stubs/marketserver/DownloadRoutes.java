/*
 * Download routes of the market server replacement (see MarketServer): updates of the installed
 * apps, the signed-in user's download history (kept by requestApk) and the app's own newest version.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DownloadRoutes {

    private DownloadRoutes() {
    }

    /** The address of the app's package file, which Files serves. */
    static String fileUrl(MarketData data, JSONObject app) {
        return data.base + "files/" + app.optString("packageName") + "-" + app.optInt("versionCode") + ".apk";
    }

    /** Puts the app on top of the signed-in user's download history (one entry per app). */
    static void record(MarketServer.Request request, MarketData data, JSONObject app) throws Exception {
        JSONObject user = request.user();
        if (user == null) {
            return;
        }
        remove(data, user.optString("userId"), app.optString("appId"));
        data.table("download_history").put(new JSONObject().put("userId", user.optString("userId"))
                .put("appId", app.optString("appId"))
                .put("downloadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())));
    }

    /** Removes the user's history entry of the app; false when there was none. */
    private static boolean remove(MarketData data, String userId, String appId) {
        JSONArray rows = data.table("download_history");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optString("userId").equals(userId) && row.optString("appId").equals(appId)) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("checkInstallUpdate", request -> {
            JSONArray packages = new JSONArray(request.get("packages").isEmpty() ? "[]" : request.get("packages"));
            List<JSONObject> updates = new ArrayList<>();
            for (int i = 0; i < packages.length(); i++) {
                JSONObject installed = packages.getJSONObject(i);
                JSONObject app = data.find("apps", "packageName", installed.optString("package_name"));
                if (app != null && app.optLong("versionCode") > installed.optLong("version_code")) {
                    updates.add(data.listItem(app).put("getUrl", fileUrl(data, app)).put("updateNotes", app.optString("updateNotes")));
                }
            }
            return MarketData.page(updates, 1, Math.max(updates.size(), 1));
        });
        routes.put("getDownloadHistory", request -> {
            String userId = request.requireUser().optString("userId");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : data.rows("download_history")) {
                JSONObject app = data.app(row.optString("appId"));
                if (row.optString("userId").equals(userId) && app != null) {
                    items.add(0, data.listItem(app).put("downloadTime", row.optString("downloadTime")));
                }
            }
            return MarketData.page(items, request.getInt("page", 1), request.getInt("page_size", 30));
        });
        routes.put("deleteDownloadHistory", request -> {
            String appId = request.get("app_id");
            if (!remove(data, request.requireUser().optString("userId"), appId)) {
                throw new MarketServer.ApiError("This app is not in your download history");
            }
            return new JSONObject().put("appId", appId);
        });
        routes.put("getTutuNewVersion", request -> {
            JSONObject newest = null;
            for (JSONObject row : data.rows("app_versions")) {
                if (newest == null || row.optInt("versionCode") > newest.optInt("versionCode")) {
                    newest = row;
                }
            }
            if (newest == null) {
                throw new MarketServer.ApiError("No version information");
            }
            return new JSONObject().put("versionCode", newest.optInt("versionCode")).put("versionName", newest.optString("versionName"))
                    .put("updateUrl", fileUrl(data, newest)).put("forceUpdate", newest.optInt("forceUpdate"))
                    .put("newFunction", newest.optString("newFunction"));
        });
    }
}

/*
 * App-detail routes of the market server replacement (see MarketServer): the detail, its counters,
 * comments with replies and likes, the account's bound contacts, collections, related specials,
 * past versions and problem reports.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DetailRoutes {

    private DetailRoutes() {
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getAppDetail", request -> {
            JSONObject app = requireApp(data, request.get("app_id"));
            JSONObject info = data.listItem(app);
            for (String key : new String[]{"capability", "developer", "developerCode", "editorCommand", "updateNotes", "lastUpdateDate", "videoOrientation"}) {
                info.put(key, app.opt(key));
            }
            JSONArray shots = new JSONArray();
            JSONArray names = app.optJSONArray("screenshots");
            for (int i = 0; names != null && i < names.length(); i++) {
                shots.put(data.base + "files/" + names.getString(i));
            }
            String video = app.optString("video");
            return new JSONObject().put("app_info", info.put("screenShotList", shots).put("coverPath", info.get("coverUrl"))
                    .put("videoPath", video.isEmpty() ? "" : data.base + "files/" + video)
                    .put("is_favorite", collection(data, request, "app", app.optString("appId")) != null ? "y" : "n"));
        });
        routes.put("showAppInfoCount", request -> count(requireApp(data, request.get("app_id")), "viewCount"));
        routes.put("feedbackShareCount", request -> count(requireApp(data, request.get("app_id")), "shareCount"));
        routes.put("getAppCommentList", request -> {
            String appId = requireApp(data, request.get("app_id")).optString("appId");
            List<JSONObject> comments = comments(data, appId);
            comments.sort("popular".equals(request.get("sort_type"))
                    ? Comparator.comparingInt((JSONObject c) -> c.optJSONArray("supporters").length()).thenComparingInt(c -> c.optInt("id")).reversed()
                    : Comparator.comparingInt((JSONObject c) -> c.optInt("id")).reversed());
            JSONObject user = request.user();
            List<JSONObject> shown = new ArrayList<>();
            JSONObject mine = new JSONObject();
            int[] stars = new int[6];
            double sum = 0;
            int rated = 0;
            for (JSONObject comment : comments) {
                shown.add(shownComment(comment, user));
                // Replies rate nothing and are not the user's own comment on the app.
                if (!comment.optString("replyUserName").isEmpty()) {
                    continue;
                }
                rated++;
                stars[Math.max(1, Math.min(5, Math.round((float) comment.optDouble("score"))))]++;
                sum += comment.optDouble("score");
                if (user != null && mine.length() == 0 && comment.optString("userId").equals(user.optString("userId"))) {
                    mine = shownComment(comment, user);
                }
            }
            JSONObject scoreTab = new JSONObject().put("scoreCount", rated).put("score", rated == 0
                    ? data.app(appId).optString("score") : String.format(Locale.ROOT, "%.1f", sum / rated));
            for (int star = 1; star <= 5; star++) {
                scoreTab.put("star" + star, stars[star]);
            }
            return MarketData.page(shown, request.getInt("page", 1), request.getInt("page_size", 30))
                    .put("currUserComment", mine).put("scoreTab", scoreTab);
        });
        routes.put("submitComments", request -> {
            JSONObject user = request.requireUser();
            JSONObject app = requireApp(data, request.get("app_id"));
            if (!bound(user)) {
                return new JSONObject().put("code", "-1");
            }
            return new JSONObject().put("code", "1").put("commentId", addComment(data, request, app, user, null));
        });
        routes.put("replyAppComment", request -> {
            JSONObject user = request.requireUser();
            JSONObject app = requireApp(data, request.get("app_id"));
            JSONObject target = comment(data, app, request.get("comment_id"));
            if (!bound(user)) {
                return new JSONObject().put("code", "-1");
            }
            return new JSONObject().put("code", "1").put("commentId",
                    addComment(data, request, app, user, target));
        });
        routes.put("supportAppComment", request -> {
            String userId = request.requireUser().optString("userId");
            JSONObject comment = comment(data, requireApp(data, request.get("app_id")), request.get("comment_id"));
            JSONArray supporters = comment.getJSONArray("supporters");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < supporters.length(); i++) {
                if (!supporters.getString(i).equals(userId)) {
                    kept.put(supporters.getString(i));
                }
            }
            if ("1".equals(request.get("action"))) {
                kept.put(userId);
            }
            comment.put("supporters", kept);
            return new JSONObject().put("commentId", comment.optString("id")).put("supportNum", kept.length())
                    .put("is_support", "1".equals(request.get("action")) ? "y" : "n");
        });
        routes.put("getAccountSafeStatus", request -> {
            JSONObject user = request.requireUser();
            return new JSONObject().put("bind_email", !user.optString("email").isEmpty()).put("bind_phone", !user.optString("phone").isEmpty());
        });
        routes.put("collectApp", request -> collect(data, request, "app", requireApp(data, request.get("app_id")).optString("appId"),
                !"cancel".equals(request.get("action")), null, null));
        routes.put("collectSpecial", request -> {
            if (data.find("specials", "id", request.get("special_id")) == null) {
                throw new MarketServer.ApiError("This special is not available");
            }
            return collect(data, request, "special", request.get("special_id"), !"cancel".equals(request.get("action")), null, null);
        });
        routes.put("collectThread", request -> {
            String threadId = request.get("thread_id");
            if (threadId.isEmpty()) {
                throw new MarketServer.ApiError("This post is not available");
            }
            // No action is sent for a thread: a collected one is uncollected, and the other way.
            return collect(data, request, "thread", threadId, collection(data, request, "thread", threadId) == null,
                    request.get("subject"), request.get("info"));
        });
        routes.put("getAppRelateSpecialList", request -> {
            String appId = requireApp(data, request.get("app_id")).optString("appId");
            List<JSONObject> specials = new ArrayList<>();
            for (JSONObject special : data.rows("specials")) {
                JSONArray appIds = special.optJSONArray("appIds");
                if (contains(appIds, appId)) {
                    JSONObject item = new JSONObject(special.toString()).put("appCount", appIds.length());
                    item.remove("appIds");
                    specials.add(item.put("specialType", special.optString("specialType", "special")));
                }
            }
            return new JSONObject().put("dataList", new JSONArray(specials));
        });
        routes.put("getAppHistoryVersion", request -> {
            JSONObject app = requireApp(data, request.get("app_id"));
            List<JSONObject> versions = new ArrayList<>();
            for (JSONObject version : data.rows("versions")) {
                if (version.optString("appId").equals(app.optString("appId"))) {
                    JSONObject item = data.listItem(app);
                    for (String key : new String[]{"versionCode", "versionName", "fileSize", "updateDate", "updateNotes"}) {
                        item.put(key, version.opt(key));
                    }
                    versions.add(item);
                }
            }
            versions.sort(Comparator.comparingInt((JSONObject v) -> v.optInt("versionCode")).reversed());
            return MarketData.page(versions, request.getInt("page", 1), request.getInt("page_size", 30)).put("result_type", "app_history");
        });
        routes.put("feedbackApp", request -> {
            JSONObject app = requireApp(data, request.get("app_id"));
            if (request.get("type").isEmpty()) {
                throw new MarketServer.ApiError("Please choose a problem");
            }
            JSONObject user = request.user();
            data.table("app_reports").put(new JSONObject().put("appId", app.optString("appId")).put("type", request.get("type"))
                    .put("info", request.get("info")).put("userId", user == null ? "" : user.optString("userId")));
            return new JSONObject().put("status", "ok");
        });
    }

    static JSONObject requireApp(MarketData data, String appId) throws MarketServer.ApiError {
        JSONObject app = data.app(appId);
        if (app == null) {
            throw new MarketServer.ApiError("This app is not available");
        }
        return app;
    }

    private static JSONObject count(JSONObject app, String field) throws Exception {
        app.put(field, app.optInt(field) + 1);
        return new JSONObject().put(field, app.optInt(field));
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean bound(JSONObject user) {
        return !user.optString("email").isEmpty() || !user.optString("phone").isEmpty();
    }

    private static List<JSONObject> comments(MarketData data, String appId) {
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : data.rows("comments")) {
            if (comment.optString("appId").equals(appId)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    private static JSONObject comment(MarketData data, JSONObject app, String commentId) throws MarketServer.ApiError {
        for (JSONObject comment : comments(data, app.optString("appId"))) {
            if (comment.optString("id").equals(commentId)) {
                return comment;
            }
        }
        throw new MarketServer.ApiError("This comment is not available");
    }

    /** A stored comment as the app reads it: the like count and whether the user likes it. */
    private static JSONObject shownComment(JSONObject comment, JSONObject user) throws Exception {
        JSONObject shown = new JSONObject(comment.toString());
        JSONArray supporters = (JSONArray) shown.remove("supporters");
        boolean supports = user != null && contains(supporters, user.optString("userId"));
        return shown.put("supportNum", supporters.length()).put("is_support", supports ? "y" : "n");
    }

    private static String addComment(MarketData data, MarketServer.Request request, JSONObject app, JSONObject user,
                                     JSONObject target) throws Exception {
        String content = request.get("content").trim();
        float score;
        try {
            score = Float.parseFloat(request.get("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        // A new comment needs a score of 1 to 5; a reply (to the target) may have none.
        if (content.isEmpty() || score < (target == null ? 1 : 0) || score > 5) {
            throw new MarketServer.ApiError("Please write a comment and give a score");
        }
        String id = String.valueOf(data.nextId("comments", "id"));
        data.table("comments").put(new JSONObject().put("id", id).put("appId", app.optString("appId"))
                .put("userId", user.optString("userId")).put("userName", user.optString("tutuName")).put("userIcon", user.optString("userIcon"))
                .put("content", content).put("score", score).put("versionName", request.get("version_name"))
                .put("date", LocalDate.now().toString()).put("replyUserName", target == null ? "" : target.optString("userName"))
                .put("replyContent", target == null ? "" : target.optString("content"))
                .put("supporters", new JSONArray()));
        return id;
    }

    /**
     * The collections row of the item: the account's when logged in, else the device's.
     */
    static JSONObject collection(MarketData data, MarketServer.Request request, String type, String itemId) {
        for (JSONObject row : data.rows("collections")) {
            if (owns(request, row) && row.optString("type").equals(type) && row.optString("itemId").equals(itemId)) {
                return row;
            }
        }
        return null;
    }

    /** Whether the collections row is the requester's: the account's when logged in, else the device's. */
    static boolean owns(MarketServer.Request request, JSONObject row) {
        JSONObject user = request.user();
        return user != null ? row.optString("userId").equals(user.optString("userId"))
                : row.optString("userId").isEmpty() && row.optString("deviceId").equals(request.get("device_id"));
    }

    private static JSONObject collect(MarketData data, MarketServer.Request request, String type, String itemId, boolean add,
                                      String subject, String info) throws Exception {
        JSONObject row = collection(data, request, type, itemId);
        JSONArray rows = data.table("collections");
        if (add && row == null) {
            JSONObject user = request.user();
            rows.put(new JSONObject().put("userId", user == null ? "" : user.optString("userId")).put("deviceId", request.get("device_id"))
                    .put("type", type).put("itemId", itemId).put("subject", subject).put("info", info));
        } else if (!add && row != null) {
            for (int i = 0; i < rows.length(); i++) {
                if (rows.opt(i) == row) {
                    rows.remove(i);
                }
            }
        }
        return new JSONObject().put("is_favorite", add ? "y" : "n");
    }
}

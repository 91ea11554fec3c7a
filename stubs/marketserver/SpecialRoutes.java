/*
 * Special routes of the market server replacement (see MarketServer): a special with its apps and
 * view count, its comments (list, write, reply, like, delete own), collecting it, and the
 * wallpaper grid and wallpaper specials.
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

final class SpecialRoutes {

    private SpecialRoutes() {
    }

    private static JSONObject special(MarketData data, String id) throws MarketServer.ApiError {
        JSONObject special = data.find("specials", "id", id);
        if (special == null || id.isEmpty()) {
            throw new MarketServer.ApiError("This special does not exist");
        }
        return special;
    }

    private static JSONObject comment(MarketData data, String id) throws MarketServer.ApiError {
        JSONObject comment = data.find("special_comments", "id", id);
        if (comment == null || id.isEmpty()) {
            throw new MarketServer.ApiError("This comment does not exist");
        }
        return comment;
    }

    /** The rows of the table whose field equals the value. */
    private static List<JSONObject> rowsWith(MarketData data, String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : data.rows(table)) {
            if (row.optString(field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void removeRow(MarketData data, String table, JSONObject row) {
        JSONArray rows = data.table(table);
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.opt(i) == row) {
                rows.remove(i);
            }
        }
    }

    /** The requester's collection row of the special (the account's, else the device's), or null. */
    private static JSONObject collected(MarketData data, MarketServer.Request request, String specialId) {
        for (JSONObject row : rowsWith(data, "collections", "itemId", specialId)) {
            if ("special".equals(row.optString("type")) && DetailRoutes.owns(request, row)) {
                return row;
            }
        }
        return null;
    }

    /** A comment as the app reads it, liked or not by the asking user. */
    private static JSONObject commentItem(JSONObject row, JSONObject user) throws Exception {
        JSONArray likes = row.getJSONArray("likes");
        boolean liked = user != null && indexOf(likes, user.optString("userId")) >= 0;
        return new JSONObject(row.toString()).put("supportNum", likes.length()).put("is_support", liked ? "y" : "n");
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Stores a new comment of the signed-in user on the special; reply is the comment answered, or null. */
    private static JSONObject addComment(MarketData data, MarketServer.Request request, JSONObject reply) throws Exception {
        JSONObject user = request.requireUser();
        String specialId = special(data, request.get("special_id")).optString("id");
        String content = request.get("content").trim();
        if (content.isEmpty()) {
            throw new MarketServer.ApiError("Please write a comment");
        }
        String id = String.valueOf(data.nextId("special_comments", "id"));
        data.table("special_comments").put(new JSONObject().put("id", id).put("specialId", specialId)
                .put("userId", user.optString("userId")).put("userName", user.optString("tutuName")).put("userIcon", user.optString("userIcon"))
                .put("content", content).put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()))
                .put("replyUserName", reply == null ? "" : reply.optString("userName")).put("replyContent", reply == null ? "" : reply.optString("content"))
                .put("likes", new JSONArray()));
        return new JSONObject().put("code", id);
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getSpacialInfo", request -> {
            JSONObject special = special(data, request.get("special_id"));
            JSONArray appIds = special.getJSONArray("appIds");
            JSONArray apps = new JSONArray();
            for (int i = 0; i < appIds.length(); i++) {
                JSONObject app = data.app(appIds.getString(i));
                if (app != null) {
                    apps.put(data.listItem(app));
                }
            }
            String id = special.optString("id");
            JSONObject info = new JSONObject(special.toString()).put("appCount", String.valueOf(apps.length()))
                    .put("commentCount", String.valueOf(rowsWith(data, "special_comments", "specialId", id).size()))
                    .put("favoriteCount", String.valueOf(special.optInt("favoriteCount") + rowsWith(data, "collections", "itemId", id).stream()
                            .filter(row -> "special".equals(row.optString("type"))).count()))
                    .put("is_favorite", collected(data, request, id) != null ? "y" : "n");
            return new JSONObject().put("special_info", info).put("dataList", apps);
        });
        routes.put("viewSpecial", request -> {
            JSONObject special = special(data, request.get("special_id"));
            special.put("viewCount", special.optInt("viewCount") + 1);
            return new JSONObject().put("viewCount", special.optInt("viewCount"));
        });
        routes.put("getSpecialComment", request -> {
            List<JSONObject> comments = rowsWith(data, "special_comments", "specialId", special(data, request.get("special_id")).optString("id"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : comments) {
                items.add(0, commentItem(row, request.user()));
            }
            JSONObject answer = MarketData.page(items, request.getInt("page", 1), request.getInt("page_size", 30));
            return answer.put("dataCount", String.valueOf(items.size()));
        });
        routes.put("submitSpecialComment", request -> addComment(data, request, null));
        routes.put("replySpecialComment", request -> addComment(data, request, comment(data, request.get("reply_comment_id"))));
        routes.put("supportSpecialComment", request -> {
            String userId = request.requireUser().optString("userId");
            JSONObject row = comment(data, request.get("comment_id"));
            JSONArray likes = row.getJSONArray("likes");
            int liked = indexOf(likes, userId);
            if ("1".equals(request.get("action")) && liked < 0) {
                likes.put(userId);
            } else if ("0".equals(request.get("action")) && liked >= 0) {
                likes.remove(liked);
            }
            return new JSONObject().put("commentId", row.optString("id")).put("supportNum", likes.length())
                    .put("is_support", indexOf(likes, userId) >= 0 ? "y" : "n");
        });
        routes.put("deleteSpecialComment", request -> {
            JSONObject user = request.requireUser();
            JSONObject row = comment(data, request.get("comment_id"));
            if (!row.optString("userId").equals(user.optString("userId"))) {
                throw new MarketServer.ApiError("You can only delete your own comments");
            }
            removeRow(data, "special_comments", row);
            return new JSONObject();
        });
        routes.put("getWallpaperList", request -> {
            int page = Math.max(1, request.getInt("page", 1));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : data.rows("wallpapers")) {
                items.add(new JSONObject().put("id", row.optString("id")).put("filepath", data.base + "files/wallpaper-" + row.optString("id") + ".png"));
            }
            JSONObject answer = MarketData.page(items, page, request.getInt("page_size", 30));
            if (page == 1) {
                JSONArray channels = new JSONArray();
                for (JSONObject special : data.rows("wallpaper_specials")) {
                    String id = special.optString("specialId");
                    channels.put(new JSONObject().put("specialId", id).put("specialIcon", data.base + "files/wallpaper-special-" + id + ".png"));
                }
                answer.put("specialList", channels);
            }
            answer.put("pictureList", answer.remove("dataList"));
            return answer.put("dataCount", String.valueOf(items.size()));
        });
        routes.put("getWallpaperSpecial", request -> {
            String id = request.get("special_id");
            JSONObject special = data.find("wallpaper_specials", "specialId", id);
            if (special == null || id.isEmpty()) {
                throw new MarketServer.ApiError("This wallpaper special does not exist");
            }
            JSONObject answer = MarketData.page(rowsWith(data, "wallpapers", "specialId", id), request.getInt("page", 1), request.getInt("page_size", 30));
            JSONArray rows = answer.getJSONArray("dataList");
            JSONArray pictures = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                pictures.put(data.base + "files/wallpaper-" + rows.getJSONObject(i).optString("id") + ".png");
            }
            answer.remove("dataList");
            return answer.put("pics", pictures).put("specialInfo", new JSONObject().put("title", special.optString("title"))
                    .put("desc", special.optString("desc")).put("icon", data.base + "files/wallpaper-special-" + id + ".png"));
        });
    }
}

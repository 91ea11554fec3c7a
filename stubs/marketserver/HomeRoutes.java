/*
 * Home and catalogue routes of the market server replacement (see MarketServer): the home feed
 * with its carousel and specials channel, specials, the gacha draw, videos and their likes, the
 * games and apps tabs, the category grid and the rankings.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeRoutes {

    /** Specials shown in the home carousel (the newest) and in its channel row (the most viewed). */
    private static final int CAROUSEL_SIZE = 5;
    private static final int CHANNEL_SIZE = 6;
    /** Apps in each week of the "new" table. */
    private static final int WEEK_SIZE = 5;

    private HomeRoutes() {
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getFragmentListByType", request -> {
            if (!"home_list".equals(request.get("list_type"))) {
                throw new MarketServer.ApiError("Unknown list type");
            }
            List<JSONObject> feed = new ArrayList<>();
            for (JSONObject row : data.rows("homeFeed")) {
                feed.add(data.app(row.optString("appId")));
            }
            JSONObject answer = data.appPage(feed, request.getInt("page", 1), request.getInt("page_size", 30));
            if (answer.getInt("currentPage") == 1) {
                List<JSONObject> specials = data.rows("specials");
                specials.sort(Comparator.comparing((JSONObject special) -> special.optString("date")).reversed());
                JSONArray ads = new JSONArray();
                for (JSONObject special : specials.subList(0, Math.min(CAROUSEL_SIZE, specials.size()))) {
                    ads.put(new JSONObject().put("advertId", special.optString("id")).put("advertTitle", special.optString("title"))
                            .put("advertDescribe", special.optString("desc")).put("advertImage", image(data, special)));
                }
                specials.sort(Comparator.comparingInt((JSONObject special) -> special.optInt("viewCount")).reversed());
                JSONArray channel = new JSONArray();
                for (JSONObject special : specials.subList(0, Math.min(CHANNEL_SIZE, specials.size()))) {
                    channel.put(special(data, special));
                }
                answer.put("adList", ads).put("popularChannelList", channel);
            }
            return answer;
        });
        routes.put("getSpacialList", request -> {
            JSONObject answer = MarketData.page(data.rows("specials"), request.getInt("page", 1), request.getInt("page_size", 30));
            JSONArray list = answer.getJSONArray("dataList");
            for (int i = 0; i < list.length(); i++) {
                list.put(i, special(data, list.getJSONObject(i)));
            }
            return answer;
        });
        routes.put("getSpecialShow", request -> {
            JSONArray list = new JSONArray();
            for (String id : request.get("special_ids").split(",")) {
                JSONObject special = data.find("specials", "id", id.trim());
                if (special == null) {
                    throw new MarketServer.ApiError("No such special: " + id);
                }
                JSONArray apps = new JSONArray();
                JSONArray appIds = special.optJSONArray("appIds");
                for (int i = 0; appIds != null && i < appIds.length(); i++) {
                    apps.put(data.listItem(data.app(appIds.getString(i))));
                }
                list.put(new JSONObject().put("id", special.optString("id")).put("title", special.optString("title"))
                        .put("desc", special.optString("desc")).put("icon", image(data, special)).put("detail_icon", image(data, special))
                        .put("app_count", String.valueOf(apps.length())).put("view_count", special.optString("viewCount"))
                        .put("comment_count", special.optString("commentCount")).put("save_money", special.optString("saveMoney"))
                        .put("date", special.optString("date")).put("appList", apps));
            }
            return new JSONObject().put("dataList", list);
        });
        routes.put("gameGachaList", request -> {
            List<JSONObject> games = AppRoutes.apps(data, "game_list", app -> true);
            Collections.shuffle(games);
            JSONArray list = new JSONArray();
            for (JSONObject game : games.subList(0, Math.min(Math.max(request.getInt("page_size", 30), 1), games.size()))) {
                JSONArray shots = new JSONArray();
                JSONArray names = game.optJSONArray("screenshots");
                for (int i = 0; names != null && i < names.length(); i++) {
                    shots.put(data.base + "files/" + names.getString(i));
                }
                list.put(data.listItem(game).put("screenshots", shots).put("is_favorite", "0"));
            }
            return new JSONObject().put("dataList", list);
        });
        routes.put("getDiscoveryVideoList", request -> {
            JSONObject user = request.user();
            JSONObject answer = MarketData.page(data.rows("videos"), request.getInt("page", 1), request.getInt("page_size", 30));
            JSONArray list = new JSONArray();
            JSONArray videos = answer.getJSONArray("dataList");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                JSONObject item = data.listItem(data.app(video.optString("appId")));
                for (String key : new String[]{"id", "videoName", "videoDesc", "orientation"}) {
                    item.put(key, video.opt(key));
                }
                item.put("videoPath", data.base + "files/video-" + video.optString("id") + ".mp4")
                        .put("videoCover", data.base + "files/video-" + video.optString("id") + ".png");
                list.put(putLikes(data, item, video.optString("id"), user));
            }
            return new JSONObject().put("list", list).put("page", answer.getInt("currentPage"));
        });
        routes.put("likeVideo", request -> {
            JSONObject user = request.requireUser();
            String videoId = request.get("video_id");
            if (data.find("videos", "id", videoId) == null) {
                throw new MarketServer.ApiError("No such video");
            }
            JSONArray likes = data.table("videoLikes");
            int mine = likeIndex(data, videoId, user.optString("userId"));
            if (mine >= 0) {
                likes.remove(mine);
            } else {
                likes.put(new JSONObject().put("videoId", videoId).put("userId", user.optString("userId")));
            }
            return putLikes(data, new JSONObject().put("id", videoId), videoId, user);
        });
        routes.put("getGSListByType", request -> {
            String listType = request.get("list_type");
            String table = request.get("table_type");
            List<JSONObject> apps = AppRoutes.apps(data, listType, app -> true);
            int page = request.getInt("page", 1);
            int size = request.getInt("page_size", 30);
            if ("select".equals(table)) {
                apps.sort(AppRoutes.byInt("downloads"));
                return data.appPage(apps, page, size);
            }
            if ("foryou".equals(table)) {
                apps.sort(Comparator.comparingDouble((JSONObject app) -> app.optDouble("score", 0)).reversed());
                JSONArray picks = new JSONArray();
                for (JSONObject pick : data.rows("editorPicks")) {
                    JSONObject app = data.app(pick.optString("appId"));
                    if (apps.contains(app)) {
                        picks.put(data.listItem(app).put("editorWords", pick.optString("editorWords")));
                    }
                }
                return data.appPage(apps, page, size).put("editorsPicksList", picks);
            }
            if ("new".equals(table)) {
                apps.sort(AppRoutes.byInt("releaseOrder"));
                return new JSONObject().put("thisWeekDataList", data.appPage(apps, 1, WEEK_SIZE).get("dataList"))
                        .put("lastWeekDataList", data.appPage(apps, 2, WEEK_SIZE).get("dataList"));
            }
            throw new MarketServer.ApiError("Unknown table type");
        });
        routes.put("getClassifyList", request -> {
            String type = request.get("classify_type");
            JSONArray list = new JSONArray();
            for (JSONObject category : data.rows("categories")) {
                if (category.optString("type").equals(type)) {
                    list.put(new JSONObject().put("classifyId", category.optString("code")).put("classifyName", category.optString("name"))
                            .put("classifyIcon", data.base + "files/category-" + category.optString("code") + ".png"));
                }
            }
            if (list.length() == 0) {
                throw new MarketServer.ApiError("Unknown category type");
            }
            return new JSONObject().put("dataList", list);
        });
        routes.put("getRankingList", request -> {
            String kind = request.get("rank_type");
            if (!"game_".equals(kind) && !"app_".equals(kind)) {
                throw new MarketServer.ApiError("Unknown ranking");
            }
            List<JSONObject> apps = AppRoutes.apps(data, "game_".equals(kind) ? "game_list" : "app_list", app -> true);
            Comparator<JSONObject> order;
            switch (request.get("table_type")) {
                case "download":
                    order = AppRoutes.byInt("downloads");
                    break;
                case "new":
                    order = AppRoutes.byInt("releaseOrder");
                    break;
                case "hot":
                    order = AppRoutes.byInt("playCount");
                    break;
                case "soaring":
                    // Plays per download: what is being played most for its size of audience.
                    order = Comparator.comparingDouble((JSONObject app) -> app.optDouble("playCount") / Math.max(1, app.optInt("downloads"))).reversed();
                    break;
                default:
                    throw new MarketServer.ApiError("Unknown ranking");
            }
            apps.sort(order);
            return data.appPage(apps, request.getInt("page", 1), request.getInt("page_size", 30));
        });
        routes.put("getRankingAreaCodeList", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject area : data.rows("rankingAreas")) {
                list.put(new JSONObject().put("areaId", area.optString("areaId")).put("areaName", area.optString("areaName")));
            }
            return new JSONObject().put("dataList", list);
        });
        routes.put("getGSRankingByType", request -> {
            JSONObject area = data.find("rankingAreas", "areaId", request.get("tag"));
            if (area == null) {
                throw new MarketServer.ApiError("Unknown ranking area");
            }
            List<JSONObject> apps = new ArrayList<>();
            JSONArray appIds = area.getJSONArray("appIds");
            for (int i = 0; i < appIds.length(); i++) {
                apps.add(data.app(appIds.getString(i)));
            }
            apps.sort(AppRoutes.byInt("downloads"));
            return data.appPage(apps, request.getInt("page", 1), request.getInt("page_size", 30));
        });
    }

    private static String image(MarketData data, JSONObject special) {
        return data.base + "files/special-" + special.optString("id") + ".png";
    }

    /** A special as the specials list and the channel row read it (SpecialInfoBean.formatJson). */
    private static JSONObject special(MarketData data, JSONObject special) throws Exception {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"id", "title", "desc", "date", "saveMoney", "viewCount", "commentCount", "favoriteCount"}) {
            item.put(key, special.optString(key));
        }
        JSONArray appIds = special.optJSONArray("appIds");
        return item.put("icon", image(data, special)).put("detailIcon", image(data, special))
                .put("appCount", String.valueOf(appIds == null ? 0 : appIds.length()));
    }

    private static int likeIndex(MarketData data, String videoId, String userId) {
        List<JSONObject> likes = data.rows("videoLikes");
        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i).optString("videoId").equals(videoId) && likes.get(i).optString("userId").equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /** The like count of the video and whether the user (null: nobody) likes it. */
    private static JSONObject putLikes(MarketData data, JSONObject item, String videoId, JSONObject user) throws Exception {
        int count = 0;
        for (JSONObject like : data.rows("videoLikes")) {
            if (like.optString("videoId").equals(videoId)) {
                count++;
            }
        }
        boolean mine = user != null && likeIndex(data, videoId, user.optString("userId")) >= 0;
        return item.put("good_buttons", count).put("good_button_flag", mine ? 1 : 0);
    }
}

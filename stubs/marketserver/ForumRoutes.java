/*
 * Forum routes of the market server replacement (see MarketServer): the forum home, the plates,
 * an app's forum, my posts, a thread with its replies, likes, official replies and whether the
 * requester collected it, new posts and their images. Threads, replies and likes are stored, so new ones show in the lists that follow.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ForumRoutes {

    /** Page size of the lists the app asks for without one. */
    private static final int PAGE_SIZE = 30;

    private ForumRoutes() {
    }

    /** The threads that pass the filter, newest first. */
    private static List<JSONObject> threads(MarketData data, Predicate<JSONObject> filter) {
        List<JSONObject> threads = new ArrayList<>();
        for (JSONObject thread : data.rows("forum_threads")) {
            if (filter.test(thread)) {
                threads.add(thread);
            }
        }
        threads.sort(Comparator.comparingLong((JSONObject t) -> t.optLong("postTime")).thenComparingInt(t -> t.optInt("tid")).reversed());
        return threads;
    }

    private static int count(MarketData data, String table, String field, String value) {
        int count = 0;
        for (JSONObject row : data.rows(table)) {
            count += row.optString(field).equals(value) ? 1 : 0;
        }
        return count;
    }

    private static JSONObject thread(MarketData data, String tid) throws MarketServer.ApiError {
        JSONObject thread = data.find("forum_threads", "tid", tid);
        if (thread == null) {
            throw new MarketServer.ApiError("This post does not exist");
        }
        return thread;
    }

    private static String text(MarketServer.Request request, String field, String missing) throws MarketServer.ApiError {
        String value = request.get(field).trim();
        if (value.isEmpty()) {
            throw new MarketServer.ApiError(missing);
        }
        return value;
    }

    /** A thread as the post lists show it. */
    static JSONObject postItem(MarketData data, JSONObject thread) throws Exception {
        String content = thread.optString("content");
        JSONObject module = data.find("forum_modules", "fid", thread.optString("fid"));
        return new JSONObject().put("tid", thread.optString("tid")).put("fid", thread.optString("fid"))
                .put("moduleName", module == null ? "" : module.optString("name")).put("title", thread.optString("title"))
                .put("summary", content.length() > 80 ? content.substring(0, 80) + "…" : content)
                .put("userName", thread.optString("userName")).put("postTime", thread.optLong("postTime"))
                .put("replyCount", count(data, "forum_replies", "tid", thread.optString("tid")))
                .put("viewCount", thread.optInt("viewCount")).put("digest", thread.optInt("digest"))
                .put("displayOrder", thread.optInt("displayOrder"));
    }

    /** One page of threads in the list envelope, the posts under "postlist". */
    private static JSONObject postPage(MarketData data, List<JSONObject> threads, int page, int pageSize) throws Exception {
        JSONObject answer = MarketData.page(threads, page, pageSize);
        JSONArray list = (JSONArray) answer.remove("dataList");
        JSONArray posts = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            posts.put(postItem(data, list.getJSONObject(i)));
        }
        return answer.put("postlist", posts);
    }

    private static JSONArray postItems(MarketData data, List<JSONObject> threads) throws Exception {
        return postPage(data, threads, 1, Math.max(1, threads.size())).getJSONArray("postlist");
    }

    /** An app as the forum shows it, with the number of threads about it. */
    private static JSONObject appItem(MarketData data, JSONObject app) throws Exception {
        return new JSONObject().put("appId", app.optString("appId")).put("appName", app.optString("appName"))
                .put("appIcon", data.listItem(app).optString("iconCover")).put("score", app.optString("score"))
                .put("postCount", count(data, "forum_threads", "relateAppId", app.optString("appId")));
    }

    /** Adds the like count of the target and whether the user liked it. */
    private static JSONObject putLikes(MarketData data, JSONObject answer, String target, JSONObject user) throws Exception {
        boolean liked = user != null && likeIndex(data, target, user) >= 0;
        return answer.put("supportNum", count(data, "forum_likes", "target", target)).put("is_support", liked ? "y" : "n");
    }

    private static int likeIndex(MarketData data, String target, JSONObject user) {
        JSONArray likes = data.table("forum_likes");
        for (int i = 0; i < likes.length(); i++) {
            JSONObject like = likes.optJSONObject(i);
            if (like.optString("target").equals(target) && like.optString("userId").equals(user.optString("userId"))) {
                return i;
            }
        }
        return -1;
    }

    /** Likes the target, or takes the like back when the user liked it already. */
    private static void toggleLike(MarketData data, String target, JSONObject user) throws Exception {
        int index = likeIndex(data, target, user);
        if (index >= 0) {
            data.table("forum_likes").remove(index);
        } else {
            data.table("forum_likes").put(new JSONObject().put("target", target).put("userId", user.optString("userId")));
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getForumHomeList", request -> {
            int page = request.getInt("page", 1);
            JSONObject answer = postPage(data, threads(data, t -> true), page, request.getInt("page_size", PAGE_SIZE));
            if (page <= 1) {
                List<JSONObject> apps = AppRoutes.apps(data, "", app -> count(data, "forum_threads", "relateAppId", app.optString("appId")) > 0);
                apps.sort(Comparator.comparingInt((JSONObject app) -> count(data, "forum_threads", "relateAppId", app.optString("appId"))).reversed());
                JSONArray hotApps = new JSONArray();
                for (JSONObject app : apps) {
                    hotApps.put(appItem(data, app));
                }
                answer.put("hotAppList", hotApps);
            }
            return answer;
        });
        routes.put("getForumModuleList", request -> {
            String fid = request.get("module_id");
            if (data.find("forum_modules", "fid", fid) == null) {
                throw new MarketServer.ApiError("No such plate");
            }
            int page = request.getInt("page", 1);
            JSONObject answer = postPage(data, threads(data, t -> t.optString("fid").equals(fid) && t.optInt("displayOrder") == 0),
                    page, request.getInt("page_size", PAGE_SIZE));
            if (page <= 1) {
                answer.put("topPostlist", postItems(data, threads(data, t -> t.optString("fid").equals(fid) && t.optInt("displayOrder") > 0)));
            }
            return answer;
        });
        routes.put("getMyPostList", request -> {
            String userId = request.requireUser().optString("userId");
            return postPage(data, threads(data, t -> t.optString("userId").equals(userId)), request.getInt("page", 1),
                    request.getInt("page_size", PAGE_SIZE));
        });
        routes.put("getAppForumList", request -> {
            JSONObject app = data.app(request.get("app_id"));
            if (app == null) {
                throw new MarketServer.ApiError("This app is not available");
            }
            String appId = app.optString("appId");
            int page = request.getInt("page", 1);
            JSONObject answer = postPage(data, threads(data, t -> t.optString("relateAppId").equals(appId) && t.optInt("displayOrder") == 0),
                    page, PAGE_SIZE).put("relateAppInfo", appItem(data, app));
            if (page <= 1) {
                answer.put("topPostlist", postItems(data, threads(data, t -> t.optString("relateAppId").equals(appId) && t.optInt("displayOrder") > 0)));
            }
            return answer;
        });
        routes.put("getForumThreadDetail", request -> {
            JSONObject thread = thread(data, request.get("thread_id"));
            thread.put("viewCount", thread.optInt("viewCount") + 1);
            JSONObject answer = postItem(data, thread).put("content", thread.optString("content")).put("userId", thread.optString("userId"));
            JSONArray images = new JSONArray();
            JSONArray md5s = thread.optJSONArray("images");
            for (int i = 0; md5s != null && i < md5s.length(); i++) {
                images.put(data.base + "files/forum-" + md5s.optString(i) + ".png");
            }
            JSONObject app = data.app(thread.optString("relateAppId"));
            if (app != null) {
                answer.put("relateAppInfo", appItem(data, app));
            }
            answer.put("is_favorite", DetailRoutes.collection(data, request, "thread", thread.optString("tid")) != null ? "y" : "n");
            return putLikes(data, answer.put("images", images), "t" + thread.optString("tid"), request.user());
        });
        routes.put("getForumReplyList", request -> {
            String tid = thread(data, request.get("thread_id")).optString("tid");
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject reply : data.rows("forum_replies")) {
                if (reply.optString("tid").equals(tid)) {
                    JSONArray subReplies = new JSONArray();
                    for (JSONObject sub : data.rows("forum_sub_replies")) {
                        if (sub.optString("commentId").equals(reply.optString("commentId"))) {
                            subReplies.put(sub);
                        }
                    }
                    replies.add(putLikes(data, new JSONObject(reply.toString()).put("replyList", subReplies),
                            "r" + reply.optString("commentId"), request.user()));
                }
            }
            replies.sort(Comparator.comparingInt(reply -> reply.optInt("position")));
            return MarketData.page(replies, request.getInt("page", 1), PAGE_SIZE);
        });
        routes.put("sendForumPostReply", request -> {
            JSONObject user = request.requireUser();
            String tid = thread(data, request.get("thread_id")).optString("tid");
            String content = text(request, "content", "Please write a reply");
            int position = 1;
            for (JSONObject reply : data.rows("forum_replies")) {
                position = reply.optString("tid").equals(tid) ? Math.max(position, reply.optInt("position")) : position;
            }
            JSONObject reply = new JSONObject().put("commentId", String.valueOf(data.nextId("forum_replies", "commentId")))
                    .put("tid", tid).put("position", position + 1).put("userId", user.optString("userId"))
                    .put("userName", user.optString("tutuName")).put("content", content).put("postTime", now());
            data.table("forum_replies").put(reply);
            return new JSONObject().put("commentId", reply.optString("commentId")).put("position", position + 1);
        });
        routes.put("sendForumPostReplyComment", request -> {
            JSONObject user = request.requireUser();
            JSONObject comment = data.find("forum_replies", "commentId", request.get("comment_id"));
            if (comment == null || !comment.optString("tid").equals(request.get("thread_id"))) {
                throw new MarketServer.ApiError("This reply does not exist");
            }
            String content = text(request, "content", "Please write a reply");
            String replyUserName = "";
            if (!request.get("reply_id").isEmpty()) {
                JSONObject answered = data.find("forum_sub_replies", "replyId", request.get("reply_id"));
                if (answered == null || !answered.optString("commentId").equals(comment.optString("commentId"))) {
                    throw new MarketServer.ApiError("This reply does not exist");
                }
                replyUserName = answered.optString("userName");
            }
            String replyId = String.valueOf(data.nextId("forum_sub_replies", "replyId"));
            data.table("forum_sub_replies").put(new JSONObject().put("replyId", replyId).put("commentId", comment.optString("commentId"))
                    .put("userName", user.optString("tutuName")).put("replyUserName", replyUserName).put("content", content));
            return new JSONObject().put("replyId", replyId);
        });
        routes.put("supportForumComment", request -> {
            JSONObject user = request.requireUser();
            JSONObject comment = data.find("forum_replies", "commentId", request.get("comment_id"));
            if (comment == null || !comment.optString("tid").equals(request.get("thread_id"))) {
                throw new MarketServer.ApiError("This reply does not exist");
            }
            String target = "r" + comment.optString("commentId");
            toggleLike(data, target, user);
            return putLikes(data, new JSONObject().put("commentId", comment.optString("commentId")), target, user);
        });
        routes.put("supportForumThread", request -> {
            JSONObject user = request.requireUser();
            String tid = thread(data, request.get("thread_id")).optString("tid");
            toggleLike(data, "t" + tid, user);
            return putLikes(data, new JSONObject().put("commentId", tid), "t" + tid, user);
        });
        routes.put("getOfficialComment", request -> {
            String tid = thread(data, request.get("id")).optString("tid");
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject reply : data.rows("forum_official")) {
                if (reply.optString("tid").equals(tid)) {
                    replies.add(reply);
                }
            }
            return MarketData.page(replies, request.getInt("page", 1), request.getInt("page_size", PAGE_SIZE));
        });
        routes.put("uploadForumImage", request -> {
            JSONObject user = request.requireUser();
            byte[] image;
            try {
                image = Base64.getDecoder().decode(request.get("image"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                throw new MarketServer.ApiError("The image could not be read");
            }
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image)));
            if (data.find("forum_images", "md5", md5) == null) {
                data.table("forum_images").put(new JSONObject().put("md5", md5).put("userId", user.optString("userId")));
            }
            return new JSONObject().put("md5", md5);
        });
        routes.put("sendForumPost", request -> {
            JSONObject user = request.requireUser();
            String fid = request.get("module_id");
            if (data.find("forum_modules", "fid", fid) == null) {
                throw new MarketServer.ApiError("No such plate");
            }
            String title = text(request, "title", "Please fill in the title");
            String content = text(request, "content", "Please fill in the text");
            JSONArray images = new JSONArray();
            for (String md5 : request.get("images").split(",")) {
                if (!md5.isEmpty()) {
                    if (data.find("forum_images", "md5", md5) == null) {
                        throw new MarketServer.ApiError("An image was not uploaded");
                    }
                    images.put(md5);
                }
            }
            String appId = request.get("relate_app_id");
            if (!appId.isEmpty() && data.app(appId) == null) {
                throw new MarketServer.ApiError("This app is not available");
            }
            String tid = String.valueOf(data.nextId("forum_threads", "tid"));
            data.table("forum_threads").put(new JSONObject().put("tid", tid).put("fid", fid).put("title", title)
                    .put("content", content).put("contact", request.get("contact")).put("userId", user.optString("userId"))
                    .put("userName", user.optString("tutuName")).put("postTime", now()).put("viewCount", 0)
                    .put("images", images).put("relateAppId", appId));
            return new JSONObject().put("tid", tid);
        });
    }
}

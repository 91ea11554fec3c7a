/*
 * Feedback routes of the market server replacement (see MarketServer): each user's feedback
 * threads as a list and as a conversation, new suggestions, and crash reports.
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

final class FeedbackRoutes {

    private FeedbackRoutes() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getFeedbackList", request -> {
            String userId = request.requireUser().optString("userId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject thread : data.rows("feedback")) {
                if (thread.optString("userId").equals(userId)) {
                    // A thread counts as answered once staff (role 1) has written in it.
                    String status = "0";
                    JSONArray messages = thread.optJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) {
                        status = "1".equals(messages.getJSONObject(i).optString("role")) ? "1" : status;
                    }
                    rows.add(0, new JSONObject().put("id", thread.optString("id")).put("content", thread.optString("content"))
                            .put("time", thread.optString("time")).put("status", status));
                }
            }
            JSONObject page = MarketData.page(rows, request.getInt("page", 1), request.getInt("page_size", 30));
            return new JSONObject().put("list", page.get("dataList")).put("count", page.get("dataCount"))
                    .put("current_page", page.get("currentPage")).put("total_page", page.get("totalPage"));
        });
        routes.put("getFeedbackDetail", request -> {
            JSONObject user = request.requireUser();
            JSONObject thread = data.find("feedback", "id", request.get("feedback_id"));
            if (thread == null || !thread.optString("userId").equals(user.optString("userId"))) {
                throw new MarketServer.ApiError("This feedback does not exist");
            }
            JSONArray list = new JSONArray().put(new JSONObject().put("id", thread.optString("id") + "-0").put("role", "0")
                    .put("content", thread.optString("content")).put("time", thread.optString("time")));
            JSONArray messages = thread.optJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                list.put(new JSONObject(messages.getJSONObject(i).toString()).put("id", thread.optString("id") + "-" + (i + 1)));
            }
            JSONObject answer = new JSONObject().put("list", list);
            JSONObject app = data.app(thread.optString("appId"));
            if (app != null) {
                answer.put("app", new JSONObject().put("entity_id", app.optString("appId")).put("entity_name", app.optString("appName"))
                        .put("score", app.optString("score")).put("icon", data.listItem(app).optString("iconCover")));
            }
            return answer;
        });
        routes.put("feedback", request -> {
            JSONObject user = request.requireUser();
            String content = request.get("content").trim();
            if (content.length() < 5) {
                throw new MarketServer.ApiError("Please write at least 5 characters");
            }
            String id = String.valueOf(data.nextId("feedback", "id"));
            data.table("feedback").put(new JSONObject().put("id", id).put("userId", user.optString("userId"))
                    .put("content", content).put("time", now()).put("messages", new JSONArray()));
            return new JSONObject().put("id", id);
        });
        routes.put("uploadCrash", request -> {
            if (request.get("crash").trim().isEmpty()) {
                throw new MarketServer.ApiError("Empty crash report");
            }
            JSONObject user = request.user();
            String id = String.valueOf(data.nextId("crash_reports", "id"));
            data.table("crash_reports").put(new JSONObject().put("id", id).put("userId", user == null ? "" : user.optString("userId"))
                    .put("crash", request.get("crash")).put("time", now()));
            return new JSONObject().put("id", id);
        });
    }
}

/*
 * Message routes of the market server replacement (see MarketServer): each user's messages by
 * type (forum, app, system) with their read state, the unread counts, and the push devices.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NotifyRoutes {

    private static final String[] TYPES = {"app", "forum", "system"};
    private static final String[] COUNT_KEYS = {"appNum", "forumNum", "sysNum"};

    private NotifyRoutes() {
    }

    /** The user's messages of the type (all types for null), newest first. */
    private static List<JSONObject> messages(MarketData data, JSONObject user, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : data.rows("messages")) {
            if (row.optString("userId").equals(user.optString("userId")) && (type == null || type.equals(row.optString("type")))) {
                list.add(0, row);
            }
        }
        return list;
    }

    /** The unread counts per type and in total, into the answer. */
    private static JSONObject putCounts(MarketData data, JSONObject user, JSONObject answer) throws Exception {
        int total = 0;
        for (int i = 0; i < TYPES.length; i++) {
            int unread = 0;
            for (JSONObject row : messages(data, user, TYPES[i])) {
                unread += row.optBoolean("read") ? 0 : 1;
            }
            answer.put(COUNT_KEYS[i], unread);
            total += unread;
        }
        return answer.put("totalNum", total);
    }

    /** The thing a message is about: an app from the catalogue, or a forum post it names. */
    private static JSONObject relateInfo(MarketData data, JSONObject message) throws Exception {
        JSONObject info = new JSONObject().put("relateType", message.optString("relateType")).put("relateId", message.optString("relateId"));
        JSONObject app = "app".equals(message.optString("relateType")) ? data.app(message.optString("relateId")) : null;
        if (app != null) {
            return info.put("relateTitle", app.optString("appName")).put("relateDesc", app.optString("desc"))
                    .put("relateScore", app.optString("score")).put("relateIcon", data.listItem(app).optString("iconCover"));
        }
        JSONObject thread = "forum".equals(message.optString("relateType")) ? data.find("forum_threads", "tid", message.optString("relateId")) : null;
        return thread == null ? info : info.put("relateTitle", thread.optString("title")).put("relateDesc", thread.optString("content"));
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getMessageNumber", request -> putCounts(data, request.requireUser(), new JSONObject()));
        routes.put("getTutuNotify", request -> {
            JSONObject user = request.requireUser();
            JSONObject answer = MarketData.page(messages(data, user, request.get("type")), request.getInt("page", 1), request.getInt("page_size", 30));
            JSONArray list = new JSONArray();
            JSONArray rows = answer.getJSONArray("dataList");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject app = "app".equals(row.optString("relateType")) ? data.app(row.optString("relateId")) : null;
                list.put(new JSONObject().put("id", row.optString("id")).put("message_source", row.optString("type"))
                        .put("title", row.optString("title")).put("content", row.optString("content")).put("date", row.optString("date"))
                        .put("icon", app == null ? "" : data.listItem(app).optString("iconCover")));
            }
            answer.remove("dataList");
            return putCounts(data, user, answer.put("messageList", list));
        });
        routes.put("getTutuNotifyDetail", request -> {
            JSONObject user = request.requireUser();
            JSONObject message = null;
            for (JSONObject row : messages(data, user, null)) {
                message = row.optString("id").equals(request.get("message_id")) ? row : message;
            }
            if (message == null) {
                throw new MarketServer.ApiError("This message does not exist");
            }
            message.put("read", true);
            List<JSONObject> items = new ArrayList<>();
            items.add(new JSONObject().put("id", message.optString("id")).put("title", message.optString("title"))
                    .put("content", message.optString("content")).put("date", message.optString("date")));
            JSONObject answer = MarketData.page(items, request.getInt("page", 1), request.getInt("page_size", 30));
            return message.optString("relateType").isEmpty() ? answer : answer.put("relateInfo", relateInfo(data, message));
        });
        routes.put("recordPushDevice", request -> {
            String token = request.get("device_token");
            if (token.isEmpty()) {
                throw new MarketServer.ApiError("No device token");
            }
            JSONObject device = data.find("push_devices", "deviceToken", token);
            if (device == null) {
                device = new JSONObject().put("deviceToken", token);
                data.table("push_devices").put(device);
            }
            JSONObject user = request.user();
            return device.put("userId", user == null ? "" : user.optString("userId"));
        });
    }
}

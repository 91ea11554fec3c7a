/*
 * State of the market server replacement (see MarketServer): the tables of market-data.json, held
 * in memory and changed by the requests.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named tables of JSON rows, plus the sessions (access token to user id) and the mails and text
 * messages sent.
 */
public class MarketData {

    private final JSONObject tables;
    /** Access token to user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Mails the server has sent: each {"to","code"}. */
    public final List<JSONObject> outbox = new ArrayList<>();
    /** Text messages the server has sent to mobile numbers: each {"to","code"}. */
    public final List<JSONObject> smsOutbox = new ArrayList<>();
    /** The server's own address, for the download and image addresses it gives out. */
    public String base = "";

    private MarketData(JSONObject tables) {
        this.tables = tables;
    }

    static MarketData load() throws IOException {
        try (InputStream in = MarketData.class.getResourceAsStream("market-data.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new MarketData(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The rows of a table, created empty when missing. */
    public JSONArray table(String name) {
        JSONArray rows = tables.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            try {
                tables.put(name, rows);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** The first row whose field equals the value, or null. */
    public JSONObject find(String table, String field, String value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && value != null && value.equalsIgnoreCase(row.optString(field))) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest numeric value of the field in the table. */
    public int nextId(String table, String field) {
        int max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.optJSONObject(i).optInt(field));
        }
        return max + 1;
    }

    /**
     * One page of the rows (pages count from 1; 0 counts as 1) in the list envelope the app reads:
     * dataList, dataCount, currentPage, totalPage, pageSize.
     */
    public static JSONObject page(List<JSONObject> rows, int page, int pageSize) throws JSONException {
        int current = Math.max(page, 1);
        int size = Math.max(pageSize, 1);
        JSONArray list = new JSONArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("dataList", list).put("dataCount", rows.size()).put("currentPage", current)
                .put("totalPage", (rows.size() + size - 1) / size).put("pageSize", size);
    }

    /** The rows of a table as a list. */
    public List<JSONObject> rows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = table(table);
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    /** The app row with the id, or null. */
    public JSONObject app(String appId) {
        return find("apps", "appId", appId);
    }

    /**
     * An app as the lists show it (the keys ListAppBean reads), with its icon served by this
     * server. The download address is left out: the app asks for it with requestApk.
     */
    public JSONObject listItem(JSONObject app) throws JSONException {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"appId", "appName", "packageName", "versionCode", "versionName", "officialSign",
                "appSignature", "appTags", "fileSize", "score", "desc", "categoryCode", "categoryName", "appType", "cover_type"}) {
            item.put(key, app.opt(key));
        }
        return item.put("iconCover", base + "files/icon-" + app.optString("appId") + ".png").put("coverUrl", base + "files/cover-" + app.optString("appId") + ".png");
    }

    /** One page of apps as list items, in the list envelope. */
    public JSONObject appPage(List<JSONObject> apps, int page, int pageSize) throws JSONException {
        JSONObject answer = page(apps, page, pageSize);
        JSONArray items = new JSONArray();
        JSONArray list = answer.getJSONArray("dataList");
        for (int i = 0; i < list.length(); i++) {
            items.put(listItem(list.getJSONObject(i)));
        }
        return answer.put("dataList", items);
    }
}

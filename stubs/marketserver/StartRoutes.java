/*
 * Start routes of the market server replacement (see MarketServer): the media token the main
 * screen fetches at start, its ad settings, and authorising a web login from a scanned code.
 */
package marketserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("chaos", request -> {
            // A new media token for each start, kept with its time; the field is its Base64.
            String token = UUID.randomUUID().toString();
            data.table("media_tokens").put(new JSONObject().put("token", token).put("time", System.currentTimeMillis()));
            return new JSONObject().put("chaos", Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
        });
        routes.put("isOpenHuntMobi", request -> new JSONObject().put("flag", data.rows("ad_settings").get(0).optBoolean("openHuntMobi")));
        routes.put("getAdManufacturer", request -> new JSONObject().put("code", data.rows("ad_settings").get(0).optString("manufacturer")));
        routes.put("authTutuWeb", request -> {
            // The scanned web login is authorised for the signed-in account whose code it carries.
            JSONObject user = request.requireUser();
            if (!request.get("scan").startsWith("tutucenter")) {
                throw new MarketServer.ApiError("Unknown login code");
            }
            SettingRoutes.codeAccount(data, request.get("code"), user.optString("tutuUid"));
            data.table("web_logins").put(new JSONObject().put("scan", request.get("scan")).put("userId", user.optString("userId")));
            return new JSONObject().put("result", true);
        });
    }
}

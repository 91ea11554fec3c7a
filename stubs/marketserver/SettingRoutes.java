/*
 * Settings routes of the market server replacement (see MarketServer): the about page, the
 * domain, the server time, switching to another stored account, logging out and the app's own
 * newest version.
 */
package marketserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class SettingRoutes {

    /** How far the time in a multiple-login code may be from the server's clock. */
    private static final long CODE_TIME_WINDOW_MS = 5 * 60 * 1000L;

    private SettingRoutes() {
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getAbout", request -> new JSONObject(data.rows("about").get(0).toString()));
        routes.put("getDomain", request -> new JSONObject().put("domain", data.base));
        routes.put("getServerTime", request -> new JSONObject().put("server_time", System.currentTimeMillis() / 1000));
        routes.put("sendMultipleLogin", request ->
                AccountRoutes.session(data, codeAccount(data, request.get("code"), request.get("tutu_uid"))));
        routes.put("sendTutuLogout", request -> {
            JSONObject user = request.requireUser();
            if (!user.optString("tutuUid").equals(request.get("tutu_uid"))) {
                throw new MarketServer.ApiError("Not the signed-in account");
            }
            data.sessions.remove(request.get("token"));
            return new JSONObject();
        });
    }

    /**
     * The account a web-view code names. The code is Base64 of "runningTime|accessToken|uid": the
     * token must be a session of the account with that tutu uid, and the time near the server's.
     */
    static JSONObject codeAccount(MarketData data, String code, String uid) throws MarketServer.ApiError {
        JSONObject account = data.find("accounts", "tutuUid", uid);
        String[] parts;
        try {
            parts = new String(Base64.getDecoder().decode(code), StandardCharsets.UTF_8).split("\\|", -1);
        } catch (IllegalArgumentException e) {
            parts = new String[0];
        }
        if (account == null || parts.length != 3 || !parts[2].equals(uid)
                || !account.optString("userId").equals(data.sessions.get(parts[1]))) {
            throw new MarketServer.ApiError("This account's login has expired, please log in again");
        }
        long time;
        try {
            time = Long.parseLong(parts[0]);
        } catch (NumberFormatException e) {
            time = 0;
        }
        if (Math.abs(System.currentTimeMillis() - time) > CODE_TIME_WINDOW_MS) {
            throw new MarketServer.ApiError("Please check the device's time and try again");
        }
        return account;
    }
}

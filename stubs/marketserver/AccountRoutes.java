/*
 * Account routes of the market server replacement (see MarketServer): log in, e-mail verification
 * codes and registration.
 */
package marketserver;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Seconds before another code may be asked for. */
    private static final int CODE_WAIT_SECONDS = 60;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("sendTutuLogin", request -> {
            JSONObject account = data.find("accounts", "userName", request.get("username"));
            if (account == null) {
                account = data.find("accounts", "email", request.get("username"));
            }
            if (account == null || !account.optString("password").equals(request.get("password"))) {
                throw new MarketServer.ApiError("Wrong account or password");
            }
            return session(data, account);
        });
        routes.put("getEmailVerificationCode", request -> {
            String email = request.get("email");
            if (!EMAIL.matcher(email).matches()) {
                throw new MarketServer.ApiError("Invalid e-mail address");
            }
            if ("register".equals(request.get("type")) && data.find("accounts", "email", email) != null) {
                throw new MarketServer.ApiError("This e-mail is already registered");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            data.outbox.add(new JSONObject().put("to", email).put("code", code));
            data.table("codes").put(new JSONObject().put("email", email).put("code", code));
            return new JSONObject().put("time", CODE_WAIT_SECONDS);
        });
        routes.put("sendEmailRegister", request -> {
            String email = request.get("email");
            if (!EMAIL.matcher(email).matches() || request.get("password").isEmpty()) {
                throw new MarketServer.ApiError("Please fill in the e-mail and the password");
            }
            if (data.find("accounts", "email", email) != null) {
                throw new MarketServer.ApiError("This e-mail is already registered");
            }
            JSONObject issued = lastCode(data, email);
            if (issued == null || !issued.optString("code").equals(request.get("code"))) {
                throw new MarketServer.ApiError("Wrong verification code");
            }
            int id = data.nextId("accounts", "userId");
            JSONObject account = new JSONObject().put("userId", String.valueOf(id)).put("tutuUid", "tu" + id)
                    .put("userName", email).put("email", email).put("password", request.get("password"))
                    .put("tutuName", email.substring(0, email.indexOf('@'))).put("userIcon", "");
            data.table("accounts").put(account);
            return session(data, account);
        });
    }

    private static JSONObject lastCode(MarketData data, String email) {
        JSONObject last = null;
        for (JSONObject row : data.rows("codes")) {
            if (row.optString("email").equalsIgnoreCase(email)) {
                last = row;
            }
        }
        return last;
    }

    /** Opens a session: the account as the app reads it, with a new access token. */
    static JSONObject session(MarketData data, JSONObject account) throws Exception {
        String token = UUID.randomUUID().toString();
        data.sessions.put(token, account.optString("userId"));
        return new JSONObject().put("userId", account.optString("userId")).put("tutuUid", account.optString("tutuUid"))
                .put("tutuName", account.optString("tutuName")).put("userIcon", account.optString("userIcon"))
                .put("accessToken", token);
    }
}

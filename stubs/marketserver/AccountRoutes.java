/*
 * Account routes of the market server replacement (see MarketServer): log in, e-mail and mobile
 * verification codes and registration. A mobile code is kept in the text outbox; no SMS is sent.
 */
package marketserver;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^\\d{5,15}$");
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
            return issueCode(data, data.outbox, email, "email", email);
        });
        routes.put("sendEmailRegister", request -> {
            String email = request.get("email");
            if (!EMAIL.matcher(email).matches() || request.get("password").isEmpty()) {
                throw new MarketServer.ApiError("Please fill in the e-mail and the password");
            }
            if (data.find("accounts", "email", email) != null) {
                throw new MarketServer.ApiError("This e-mail is already registered");
            }
            return createAccount(data, request, "email", email,
                    new JSONObject().put("email", email).put("tutuName", email.substring(0, email.indexOf('@'))));
        });
        routes.put("getMobileVerificationCode", request -> {
            String mobile = request.get("mobile");
            if (!MOBILE.matcher(mobile).matches() || request.get("area_code").isEmpty()) {
                throw new MarketServer.ApiError("Invalid mobile number");
            }
            if ("register".equals(request.get("type")) && data.find("accounts", "phone", mobile) != null) {
                throw new MarketServer.ApiError("This mobile number is already registered");
            }
            return issueCode(data, data.smsOutbox, "+" + request.get("area_code") + " " + mobile, "mobile", mobile);
        });
        routes.put("sendMobileRegister", request -> {
            String mobile = request.get("phone");
            if (!MOBILE.matcher(mobile).matches() || request.get("password").isEmpty()) {
                throw new MarketServer.ApiError("Please fill in the mobile number and the password");
            }
            if (!request.get("password").equals(request.get("password_repeat"))) {
                throw new MarketServer.ApiError("The two passwords differ");
            }
            if (data.find("accounts", "phone", mobile) != null) {
                throw new MarketServer.ApiError("This mobile number is already registered");
            }
            return createAccount(data, request, "mobile", mobile, new JSONObject().put("email", "").put("phone", mobile).put("tutuName", mobile));
        });
    }

    /** Sends a new code to the address (kept in the outbox) and stores it for the e-mail or mobile. */
    private static JSONObject issueCode(MarketData data, List<JSONObject> outbox, String address, String field, String to) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        outbox.add(new JSONObject().put("to", address).put("code", code));
        data.table("codes").put(new JSONObject().put(field, to).put("code", code));
        return new JSONObject().put("time", CODE_WAIT_SECONDS);
    }

    /**
     * Checks the request's code against the last one issued to the e-mail or mobile, then stores the
     * account named by it (so it logs in with it and the password) and opens its session.
     */
    private static JSONObject createAccount(MarketData data, MarketServer.Request request, String field, String to,
                                            JSONObject account) throws Exception {
        JSONObject issued = lastCode(data, field, to);
        if (issued == null || !issued.optString("code").equals(request.get("code"))) {
            throw new MarketServer.ApiError("Wrong verification code");
        }
        int id = data.nextId("accounts", "userId");
        account.put("userId", String.valueOf(id)).put("tutuUid", "tu" + id).put("userName", to)
                .put("password", request.get("password")).put("userIcon", "");
        data.table("accounts").put(account);
        return session(data, account);
    }

    /** The last code issued to the e-mail address or mobile number (the field names which). */
    private static JSONObject lastCode(MarketData data, String field, String to) {
        JSONObject last = null;
        for (JSONObject row : data.rows("codes")) {
            if (row.optString(field).equalsIgnoreCase(to)) {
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

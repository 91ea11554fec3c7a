/*
 * User-centre routes of the market server replacement (see MarketServer): the signed-in user's
 * profile and points, the daily sign-in, profile and avatar changes, the country list and the VIP
 * plans.
 */
package marketserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

final class UserRoutes {

    /** Points one daily sign-in adds. */
    private static final int SIGN_IN_POINTS = 10;

    private UserRoutes() {
    }

    static void register(Map<String, MarketServer.Route> routes, MarketData data) {
        routes.put("getUserDetailInfo", request -> detail(data, own(request, "user_id", "userId")));
        routes.put("getUserAmountInfo", request ->
                new JSONObject().put("score", profile(data, own(request, "user_id", "userId")).optInt("score")));
        routes.put("sendSignIn", request -> {
            JSONObject profile = profile(data, request.requireUser());
            String today = LocalDate.now().toString();
            if (today.equals(profile.optString("lastSignIn"))) {
                throw new MarketServer.ApiError("You have already signed in today");
            }
            profile.put("lastSignIn", today).put("score", profile.optInt("score") + SIGN_IN_POINTS);
            return new JSONObject().put("info", "Signed in: +" + SIGN_IN_POINTS + " points").put("score", profile.optInt("score"));
        });
        routes.put("sendModifyPersonalInformation", request -> {
            JSONObject user = own(request, "tutu_uid", "tutuUid");
            JSONObject profile = profile(data, user);
            String name = request.get("name").trim();
            if (!name.isEmpty()) {
                if (profile.optInt("canModifyName", 1) != 1) {
                    throw new MarketServer.ApiError("The user name can be changed only once");
                }
                user.put("tutuName", name);
                profile.put("canModifyName", 0);
            }
            if (!request.get("gender").isEmpty()) {
                int gender = request.getInt("gender", -1);
                if (gender < 0 || gender > 2) {
                    throw new MarketServer.ApiError("Unknown gender");
                }
                profile.put("gender", gender);
            }
            if (!request.get("birth_year").isEmpty()) {
                LocalDate birthday;
                try {
                    birthday = LocalDate.of(request.getInt("birth_year", 0), request.getInt("birth_month", 0), request.getInt("birth_day", 0));
                } catch (DateTimeException e) {
                    birthday = null;
                }
                if (birthday == null || birthday.isAfter(LocalDate.now())) {
                    throw new MarketServer.ApiError("Invalid birthday");
                }
                profile.put("birthYear", String.valueOf(birthday.getYear())).put("birthMonth", String.valueOf(birthday.getMonthValue()))
                        .put("birthDay", String.valueOf(birthday.getDayOfMonth()));
            }
            if (!request.get("country").isEmpty()) {
                if (data.find("countries", "countryName", request.get("country")) == null) {
                    throw new MarketServer.ApiError("Unknown country");
                }
                profile.put("country", request.get("country"));
            }
            return detail(data, user);
        });
        routes.put("sendModifyUserIcon", request -> {
            JSONObject user = request.requireUser();
            byte[] icon;
            try {
                icon = Base64.getDecoder().decode(request.get("icon"));
            } catch (IllegalArgumentException e) {
                icon = new byte[0];
            }
            if (icon.length == 0) {
                throw new MarketServer.ApiError("Please choose a picture");
            }
            String name = "avatar-" + user.optString("userId") + "-" + data.table("uploads").length() + ".jpg";
            data.table("uploads").put(new JSONObject().put("name", name).put("data", request.get("icon")));
            user.put("userIcon", data.base + "files/" + name);
            return detail(data, user);
        });
        routes.put("getCountryPhoneCode", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject country : data.rows("countries")) {
                list.put(new JSONObject(country.toString()).put("nationalFlag", data.base + "files/flag-" + country.optString("code") + ".png"));
            }
            return new JSONObject().put("dataList", list);
        });
        routes.put("getVipAmountList", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject plan : data.rows("vip_plans")) {
                double amount = plan.getDouble("amount");
                double price = plan.optInt("is_discount") == 1 ? plan.getDouble("discount_amount") : amount;
                list.put(new JSONObject(plan.toString()).put("monthly_price", String.format(Locale.ROOT, "%.2f", price / plan.getInt("duration")))
                        .put("save_amount", price < amount ? String.format(Locale.ROOT, "%.2f", amount - price) : ""));
            }
            return new JSONObject().put("dataList", list);
        });
    }

    /** The signed-in account, which the request names by the field (the account's key). */
    private static JSONObject own(MarketServer.Request request, String field, String key) throws MarketServer.ApiError {
        JSONObject user = request.requireUser();
        if (!user.optString(key).equals(request.get(field))) {
            throw new MarketServer.ApiError("This is not your account");
        }
        return user;
    }

    /** The user's profile row (gender, birthday, country, points ...), created empty when missing. */
    private static JSONObject profile(MarketData data, JSONObject user) throws Exception {
        JSONObject profile = data.find("profiles", "userId", user.optString("userId"));
        if (profile == null) {
            profile = new JSONObject().put("userId", user.optString("userId"));
            data.table("profiles").put(profile);
        }
        return profile;
    }

    /**
     * The user's details, with the keys of the personal information page and of the drawer
     * (usericon, isVip, vipExpireDate in seconds: VIP while that time is ahead).
     */
    private static JSONObject detail(MarketData data, JSONObject user) throws Exception {
        JSONObject profile = profile(data, user);
        long vipExpire = user.optLong("vipExpireDate");
        return new JSONObject().put("tutuUid", user.optString("tutuUid")).put("tutuName", user.optString("tutuName"))
                .put("userIcon", user.optString("userIcon")).put("usericon", user.optString("userIcon"))
                .put("gender", profile.optInt("gender")).put("country", profile.optString("country"))
                .put("canModifyName", profile.optInt("canModifyName", 1)).put("birthYear", profile.optString("birthYear", "0"))
                .put("birthMonth", profile.optString("birthMonth", "0")).put("birthDay", profile.optString("birthDay", "0"))
                .put("score", profile.optInt("score")).put("isVip", vipExpire > System.currentTimeMillis() / 1000)
                .put("vipExpireDate", vipExpire);
    }
}

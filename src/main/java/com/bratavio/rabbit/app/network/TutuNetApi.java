/*
 * Wraps each server endpoint as a method that names its path and lists its form fields as name,
 * value pairs for post. post builds the url-encoded body, with the signed-in uid and token first,
 * and resolves the base address on the calling thread. It then runs exchange on the io scheduler,
 * which turns any failure into a failed envelope, and posts the answer back to the main looper.
 * Calls given a null CompositeDisposable can't be dropped and always reach their listener. The two
 * upload methods read a local file and Base64-encode it before posting.
 */
package com.bratavio.rabbit.app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.user.TutuUserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

/**
 * The market server's API. Each call is an HTTP POST of form fields to the base address plus the
 * method's path, made off the main thread (RxJava's io scheduler). The answer envelope
 * {"code","msg","data"} reaches the listener on the main thread as (code, data, msg); a network
 * failure reaches it as code 0 with the network_error message. A call is added to the
 * CompositeDisposable passed in, so disposing that drops the answer.
 */
public class TutuNetApi {

    /**
     * Applies separately to connecting and to each read, so a slow answer can take longer than 15
     * seconds in all.
     */
    private static final int TIMEOUT_MS = 15000;

    private static TutuNetApi tutuNetApi;

    /**
     * Created on first use; synchronized so two threads asking at once share one instance, which
     * holds no other state.
     */
    public static synchronized TutuNetApi getTutuNetApi() {
        if (tutuNetApi == null) {
            tutuNetApi = new TutuNetApi();
        }
        return tutuNetApi;
    }

    /**
     * The setting api_host, else the string resource api_host.
     */
    private String getBaseAddress(Context context) {
        // Read again on every call, so a changed setting takes effect from the next request.
        String host = SystemShared.getValue(context, "api_host", "");
        if (StringUtils.isBlank(host)) {
            host = context.getString(R.string.api_host);
        }
        // A host without a trailing slash gains one, so "host" with path "getAbout" becomes
        // "host/getAbout"; a host already ending in "/" is used as is.
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * Posts the named fields (name, value pairs; null values are left out) with the signed-in
     * account's uid and token.
     */
    private void post(String path, CompositeDisposable disposable, final NetListener listener, Object... fields) {
        final Context context = TutuApplication.getInstance().getContext();
        StringBuilder body = new StringBuilder();
        TutuUserManager userManager = TutuUserManager.getTutuUserManager();
        // uid and token are read when the call is made, not when it runs; while no one is signed
        // in neither field is sent.
        if (userManager.isUserLogin()) {
            appendField(body, "uid", userManager.getUserId());
            appendField(body, "token", userManager.getAccessToken());
        }
        // Walks the varargs two at a time; a trailing name without a value is dropped, so five
        // items send only the first two pairs. For example, "page", 2, "page_size", 30 appends
        // page=2&page_size=30.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            appendField(body, String.valueOf(fields[i]), fields[i + 1]);
        }
        final String address = getBaseAddress(context) + path;
        // The body is encoded once here, so the background task sees only bytes and the address
        // string.
        final byte[] form = body.toString().getBytes(StandardCharsets.UTF_8);
        // Read here: the app's resources are not touched from the network thread.
        final String networkError = context.getString(R.string.network_error);
        // An empty Disposable is only a cancel flag: disposing it leaves the HTTP exchange running
        // to its end and only stops the answer from being delivered.
        final Disposable call = Disposables.empty();
        if (disposable != null) {
            disposable.add(call);
        }
        // The Disposable returned by scheduleDirect is not kept, so nothing interrupts the request
        // once it is scheduled.
        Schedulers.io().scheduleDirect(() -> {
            JSONObject answer = exchange(networkError, address, form);
            // A Handler on the main looper moves the answer to the main thread, where the cancel
            // check and the listener both run.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!call.isDisposed()) {
                    if (disposable != null) {
                        // delete takes the finished call out of the composite without disposing
                        // it, so the composite doesn't grow with completed calls.
                        disposable.delete(call);
                    }
                    // answer is never null here; a missing code reads as 0, a data that is absent
                    // or not an object gives null, and a missing msg gives "".
                    listener.onResponse(answer.optInt("code"), answer.optJSONObject("data"), answer.optString("msg"));
                }
            });
        });
    }

    /**
     * The server's envelope, or a failed one with the network_error message when the server
     * can't be reached or answers something else.
     */
    private static JSONObject exchange(String networkError, String address, byte[] form) {
        try {
            // Any exception counts as unreachable: a connect or read timeout, an HTTP error status
            // (getInputStream throws for those) or a body that is not a JSON object.
            return request(address, form);
        } catch (Exception e) {
            JSONObject failed = new JSONObject();
            try {
                failed.put("code", 0).put("msg", networkError);
            } catch (JSONException ignored) {
                // put with a string key and plain values does not fail
            }
            return failed;
        }
    }

    private static void appendField(StringBuilder body, String name, Object value) {
        // A null value drops the name as well, so optional fields are left out of the body rather
        // than sent empty.
        if (value == null) {
            return;
        }
        try {
            // A separator goes before every field but the first.
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder applies form encoding, turning a space into '+' and escaping '&' and '=',
            // so "a b&c" is sent as "a+b%26c" and a value can never split into two fields.
            body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject request(String address, byte[] form) throws Exception {
        // openConnection doesn't connect yet; the timeouts, method and headers below must be set
        // before getOutputStream opens the connection.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream finishes sending the body before the answer is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole answer is buffered and parsed as one JSON object; a JSON array or
                // plain text throws and becomes the network_error envelope in exchange.
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs on success and failure alike, so no connection is left open.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop; the bytes are gathered 8 KB at a
        // time.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    // ---- account and user ----

    public void sendTutuLogin(String userName, String password, CompositeDisposable disposable, NetListener listener) {
        // While no one is signed in, only username and password are sent.
        post("sendTutuLogin", disposable, listener, "username", userName, "password", password);
    }

    public void sendMultipleLogin(String tutuUid, String code, CompositeDisposable disposable, NetListener listener) {
        post("sendMultipleLogin", disposable, listener, "tutu_uid", tutuUid, "code", code);
    }

    public void sendTutuLogout(String tutuUid, CompositeDisposable disposable, NetListener listener) {
        post("sendTutuLogout", disposable, listener, "tutu_uid", tutuUid);
    }

    public void sendUserNameRegister(String userName, String password, String passwordRepeat, CompositeDisposable disposable, NetListener listener) {
        post("sendUserNameRegister", disposable, listener, "username", userName, "password", password, "password_repeat", passwordRepeat);
    }

    public void sendMobileRegister(String phone, String password, String passwordRepeat, String code, String type, CompositeDisposable disposable, NetListener listener) {
        post("sendMobileRegister", disposable, listener, "phone", phone, "password", password, "password_repeat", passwordRepeat, "code", code, "type", type);
    }

    public void sendEmailRegister(String email, String password, String code, String type, CompositeDisposable disposable, NetListener listener) {
        post("sendEmailRegister", disposable, listener, "email", email, "password", password, "code", code, "type", type);
    }

    public void getEmailVerificationCode(String email, String type, String password, CompositeDisposable disposable, NetListener listener) {
        post("getEmailVerificationCode", disposable, listener, "email", email, "type", type, "password", password);
    }

    public void getMobileVerificationCode(String mobile, String areaCode, String type, String password, CompositeDisposable disposable, NetListener listener) {
        post("getMobileVerificationCode", disposable, listener, "mobile", mobile, "area_code", areaCode, "type", type, "password", password);
    }

    public void authTutuWeb(String scanText, String code, CompositeDisposable disposable, NetListener listener) {
        post("authTutuWeb", disposable, listener, "scan", scanText, "code", code);
    }

    public void getUserDetailInfo(String userId, CompositeDisposable disposable, NetListener listener) {
        post("getUserDetailInfo", disposable, listener, "user_id", userId);
    }

    public void getUserAmountInfo(String userId, CompositeDisposable disposable, NetListener listener) {
        post("getUserAmountInfo", disposable, listener, "user_id", userId);
    }

    public void sendModifyPersonalInformation(String tutuUid, String userName, String gender, String birthYear, String birthMonth, String birthDay, String country, CompositeDisposable disposable, NetListener listener) {
        post("sendModifyPersonalInformation", disposable, listener, "tutu_uid", tutuUid, "name", userName, "gender", gender, "birth_year", birthYear, "birth_month", birthMonth, "birth_day", birthDay, "country", country);
    }

    public void sendSignIn(String first, String second, CompositeDisposable disposable, NetListener listener) {
        post("sendSignIn", disposable, listener, "first", first, "second", second);
    }

    /**
     * Uploads the image file at the given path, Base64-encoded in the form field "icon".
     */
    public void sendModifyUserIcon(String filePath, CompositeDisposable disposable, NetListener listener) {
        // The whole file is held in memory, and Base64 makes it about a third larger.
        String icon;
        try (InputStream in = new FileInputStream(filePath)) {
            // NO_WRAP keeps line breaks out of the encoded text, so the field is one unbroken
            // value before url encoding.
            icon = Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } catch (IOException e) {
            // A file that can't be read is reported at once on the calling thread, with code 0 and
            // network_error, and without a request or a disposable entry.
            listener.onResponse(0, null, TutuApplication.getInstance().getString(R.string.network_error));
            return;
        }
        post("sendModifyUserIcon", disposable, listener, "icon", icon);
    }

    public void getCountryPhoneCode(CompositeDisposable disposable, NetListener listener) {
        post("getCountryPhoneCode", disposable, listener);
    }

    public void getAccountSafeStatus(CompositeDisposable disposable, NetListener listener) {
        post("getAccountSafeStatus", disposable, listener);
    }

    /**
     * No fields of its own; the body holds only uid and token when someone is signed in, and is
     * empty otherwise.
     */
    public void getVipAmountList(CompositeDisposable disposable, NetListener listener) {
        post("getVipAmountList", disposable, listener);
    }

    // ---- home, lists and specials ----

    public void getFragmentListByType(String listType, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        // The int page and page size become decimal text through String.valueOf in appendField.
        post("getFragmentListByType", disposable, listener, "list_type", listType, "page", page, "page_size", pageSize);
    }

    public void getSpacialList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getSpacialList", disposable, listener, "page", page, "page_size", pageSize);
    }

    public void viewSpecial(String specialId, NetListener listener) {
        // With a null disposable the call can't be dropped, so the listener always receives the
        // answer.
        post("viewSpecial", null, listener, "special_id", specialId);
    }

    public void getSpecialShow(String specialIds, CompositeDisposable disposable, NetListener listener) {
        post("getSpecialShow", disposable, listener, "special_ids", specialIds);
    }

    public void getSpacialInfo(String specialId, CompositeDisposable disposable, NetListener listener) {
        post("getSpacialInfo", disposable, listener, "special_id", specialId);
    }

    public void getMostPlayList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getMostPlayList", disposable, listener, "page", page, "page_size", pageSize);
    }

    public void getRecentUpdateList(int page, int pageSize, String listType, CompositeDisposable disposable, NetListener listener) {
        post("getRecentUpdateList", disposable, listener, "page", page, "page_size", pageSize, "list_type", listType);
    }

    public void getNewGameAndAppList(int page, int pageSize, String listType, CompositeDisposable disposable, NetListener listener) {
        post("getNewGameAndAppList", disposable, listener, "page", page, "page_size", pageSize, "list_type", listType);
    }

    public void getHotModList(int page, int pageSize, String listType, CompositeDisposable disposable, NetListener listener) {
        post("getHotModList", disposable, listener, "page", page, "page_size", pageSize, "list_type", listType);
    }

    public void getCostFreeList(int page, int pageSize, String listType, CompositeDisposable disposable, NetListener listener) {
        post("getCostFreeList", disposable, listener, "page", page, "page_size", pageSize, "list_type", listType);
    }

    public void getModList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getModList", disposable, listener, "page", page, "page_size", pageSize);
    }

    public void gameGachaList(int pageSize, CompositeDisposable disposable, NetListener listener) {
        // Only the size is sent; there is no page number.
        post("gameGachaList", disposable, listener, "page_size", pageSize);
    }

    public void getDiscoveryVideoList(int page, int pageSize, String updateTime, CompositeDisposable disposable, NetListener listener) {
        post("getDiscoveryVideoList", disposable, listener, "page", page, "page_size", pageSize, "update_time", updateTime);
    }

    public void likeVideo(String videoId, CompositeDisposable disposable, NetListener listener) {
        post("likeVideo", disposable, listener, "video_id", videoId);
    }

    public void getWallpaperList(int page, int pageSize, NetListener listener) {
        // No disposable is taken, so this answer reaches the listener even after the caller's
        // screen has gone.
        post("getWallpaperList", null, listener, "page", page, "page_size", pageSize);
    }

    public void getWallpaperSpecial(String specialId, int page, int pageSize, NetListener listener) {
        post("getWallpaperSpecial", null, listener, "special_id", specialId, "page", page, "page_size", pageSize);
    }

    public void getSpecialComment(int page, int pageSize, String specialId, CompositeDisposable disposable, NetListener listener) {
        post("getSpecialComment", disposable, listener, "page", page, "page_size", pageSize, "special_id", specialId);
    }

    public void submitSpecialComment(String specialId, String content, String replyId, CompositeDisposable disposable, NetListener listener) {
        // A null replyId leaves reply_id out of the body rather than sending an empty value.
        post("submitSpecialComment", disposable, listener, "special_id", specialId, "content", content, "reply_id", replyId);
    }

    public void replySpecialComment(String userId, String userName, String specialId, String replyUserName, String replyCommentId, String content, CompositeDisposable disposable, NetListener listener) {
        post("replySpecialComment", disposable, listener, "user_id", userId, "user_name", userName, "special_id", specialId, "reply_user_name", replyUserName, "reply_comment_id", replyCommentId, "content", content);
    }

    public void supportSpecialComment(String specialId, String commentId, String action, CompositeDisposable disposable, NetListener listener) {
        post("supportSpecialComment", disposable, listener, "special_id", specialId, "comment_id", commentId, "action", action);
    }

    public void deleteSpecialComment(String commentId, CompositeDisposable disposable, NetListener listener) {
        post("deleteSpecialComment", disposable, listener, "comment_id", commentId);
    }

    // ---- games, apps, categories and ranking ----

    public void getGSListByType(int page, int pageSize, String listType, String tableType, CompositeDisposable disposable, NetListener listener) {
        post("getGSListByType", disposable, listener, "page", page, "page_size", pageSize, "list_type", listType, "table_type", tableType);
    }

    public void getCategoryAppList(String categoryCode, String exceptAppId, String yn, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        // yn is passed through as the caller gives it.
        post("getCategoryAppList", disposable, listener, "category_code", categoryCode, "except_app_id", exceptAppId, "yn", yn, "page", page, "page_size", pageSize);
    }

    public void getDevApp(String developerCode, String appId, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getDevApp", disposable, listener, "developer_code", developerCode, "app_id", appId, "page", page, "page_size", pageSize);
    }

    public void getGSRankingByType(String tag, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getGSRankingByType", disposable, listener, "tag", tag, "page", page, "page_size", pageSize);
    }

    public void getRankingAreaCodeList(CompositeDisposable disposable, NetListener listener) {
        post("getRankingAreaCodeList", disposable, listener);
    }

    public void getClassifyList(String classifyType, CompositeDisposable disposable, NetListener listener) {
        post("getClassifyList", disposable, listener, "classify_type", classifyType);
    }

    public void getRankingList(String rankType, String tableType, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getRankingList", disposable, listener, "rank_type", rankType, "table_type", tableType, "page", page, "page_size", pageSize);
    }

    // ---- app detail and comments ----

    public void getAppDetail(String appId, String userId, String userName, CompositeDisposable disposable, NetListener listener) {
        // userId and userName are optional: a null value is not sent at all.
        post("getAppDetail", disposable, listener, "app_id", appId, "user_id", userId, "user_name", userName);
    }

    public void showAppInfoCount(String appId, NetListener listener) {
        // Passes no disposable, so the answer is delivered whenever it arrives.
        post("showAppInfoCount", null, listener, "app_id", appId);
    }

    public void feedbackShareCount(String appId, String platform, NetListener listener) {
        post("feedbackShareCount", null, listener, "app_id", appId, "platform", platform);
    }

    public void getAppRelateSpecialList(String appId, CompositeDisposable disposable, NetListener listener) {
        post("getAppRelateSpecialList", disposable, listener, "app_id", appId);
    }

    public void getAppHistoryVersion(String appId, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getAppHistoryVersion", disposable, listener, "app_id", appId, "page", page, "page_size", pageSize);
    }

    public void getAppCommentList(String appId, String sortType, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getAppCommentList", disposable, listener, "app_id", appId, "sort_type", sortType, "page", page, "page_size", pageSize);
    }

    public void submitComments(String userId, String userName, String appId, String versionName, String score, String content, String commentId, CompositeDisposable disposable, NetListener listener) {
        post("submitComments", disposable, listener, "user_id", userId, "user_name", userName, "app_id", appId, "version_name", versionName, "score", score, "content", content, "comment_id", commentId);
    }

    public void replyAppComment(String userId, String userName, String appId, String versionName, String score, String commentId, String commentContent, String content, CompositeDisposable disposable, NetListener listener) {
        post("replyAppComment", disposable, listener, "user_id", userId, "user_name", userName, "app_id", appId, "version_name", versionName, "score", score, "comment_id", commentId, "comment_content", commentContent, "content", content);
    }

    public void supportAppComment(String appId, String commentId, String action, CompositeDisposable disposable, NetListener listener) {
        post("supportAppComment", disposable, listener, "app_id", appId, "comment_id", commentId, "action", action);
    }

    public void deleteMyAppComment(String appId, String userId, String commentId, CompositeDisposable disposable, NetListener listener) {
        post("deleteMyAppComment", disposable, listener, "app_id", appId, "user_id", userId, "comment_id", commentId);
    }

    public void requestApk(String appId, int versionCode, String deviceId, CompositeDisposable disposable, NetListener listener) {
        // versionCode is sent as decimal text, next to the string fields.
        post("requestApk", disposable, listener, "app_id", appId, "version_code", versionCode, "device_id", deviceId);
    }

    public void collectApp(String appId, String action, String deviceId, CompositeDisposable disposable, NetListener listener) {
        post("collectApp", disposable, listener, "app_id", appId, "action", action, "device_id", deviceId);
    }

    public void collectSpecial(String userId, String specialId, String action, String deviceId, CompositeDisposable disposable, NetListener listener) {
        post("collectSpecial", disposable, listener, "user_id", userId, "special_id", specialId, "action", action, "device_id", deviceId);
    }

    public void collectThread(String userId, String threadId, String subject, String info, String deviceId, CompositeDisposable disposable, NetListener listener) {
        post("collectThread", disposable, listener, "user_id", userId, "thread_id", threadId, "subject", subject, "info", info, "device_id", deviceId);
    }

    public void getCollectAppList(int page, int pageSize, String deviceId, CompositeDisposable disposable, NetListener listener) {
        post("getCollectAppList", disposable, listener, "page", page, "page_size", pageSize, "device_id", deviceId);
    }

    public void getCollectSpecialList(String userId, int page, int pageSize, String deviceId, CompositeDisposable disposable, NetListener listener) {
        post("getCollectSpecialList", disposable, listener, "user_id", userId, "page", page, "page_size", pageSize, "device_id", deviceId);
    }

    public void getCollectThreadList(int page, int pageSize, String deviceId, CompositeDisposable disposable, NetListener listener) {
        post("getCollectThreadList", disposable, listener, "page", page, "page_size", pageSize, "device_id", deviceId);
    }

    public void syncCollect(String deviceId, CompositeDisposable disposable, NetListener listener) {
        post("syncCollect", disposable, listener, "device_id", deviceId);
    }

    // ---- forum ----

    public void getAppForumList(int page, String appId, CompositeDisposable disposable, NetListener listener) {
        // Sends a page but no page size.
        post("getAppForumList", disposable, listener, "page", page, "app_id", appId);
    }

    public void getForumReplyList(int page, String threadId, CompositeDisposable disposable, NetListener listener) {
        post("getForumReplyList", disposable, listener, "page", page, "thread_id", threadId);
    }

    public void sendForumPostReply(String content, String threadId, CompositeDisposable disposable, NetListener listener) {
        post("sendForumPostReply", disposable, listener, "content", content, "thread_id", threadId);
    }

    public void sendForumPostReplyComment(String commentId, String threadId, String content, String replyId, CompositeDisposable disposable, NetListener listener) {
        post("sendForumPostReplyComment", disposable, listener, "comment_id", commentId, "thread_id", threadId, "content", content, "reply_id", replyId);
    }

    public void supportForumComment(String threadId, String commentId, String position, CompositeDisposable disposable, NetListener listener) {
        post("supportForumComment", disposable, listener, "thread_id", threadId, "comment_id", commentId, "position", position);
    }

    public void getOfficialComment(String id, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getOfficialComment", disposable, listener, "id", id, "page", page, "page_size", pageSize);
    }

    public void getForumHomeList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getForumHomeList", disposable, listener, "page", page, "page_size", pageSize);
    }

    public void getForumModuleList(String moduleId, String updateTime, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getForumModuleList", disposable, listener, "module_id", moduleId, "update_time", updateTime, "page", page, "page_size", pageSize);
    }

    public void getMyPostList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getMyPostList", disposable, listener, "page", page, "page_size", pageSize);
    }

    public void getForumThreadDetail(String threadId, String updateTime, CompositeDisposable disposable, NetListener listener) {
        post("getForumThreadDetail", disposable, listener, "thread_id", threadId, "update_time", updateTime);
    }

    public void sendForumPost(String title, String moduleId, String content, String contact, String images, String relateAppId, CompositeDisposable disposable, NetListener listener) {
        // images is sent as one string, exactly as the caller built it.
        post("sendForumPost", disposable, listener, "title", title, "module_id", moduleId, "content", content, "contact", contact, "images", images, "relate_app_id", relateAppId);
    }

    public void supportForumThread(String moduleId, String threadId, String position, String supportCount, CompositeDisposable disposable, NetListener listener) {
        post("supportForumThread", disposable, listener, "module_id", moduleId, "thread_id", threadId, "position", position, "support_count", supportCount);
    }

    /**
     * Uploads the image file at the given path for a new post, Base64-encoded in the form field
     * "image".
     */
    public void uploadForumImage(String filePath, CompositeDisposable disposable, NetListener listener) {
        String image;
        try (InputStream in = new FileInputStream(filePath)) {
            image = Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } catch (IOException e) {
            listener.onResponse(0, null, TutuApplication.getInstance().getString(R.string.network_error));
            return;
        }
        // The same path as sendModifyUserIcon, with the encoded file in the field "image" and the
        // same immediate failure when the file can't be read.
        post("uploadForumImage", disposable, listener, "image", image);
    }

    // ---- search ----

    public void getHomeSearchKey(CompositeDisposable disposable, NetListener listener) {
        post("getHomeSearchKey", disposable, listener);
    }

    public void getSearchMainData(CompositeDisposable disposable, NetListener listener) {
        post("getSearchMainData", disposable, listener);
    }

    public void getSearchRangeData(String type, CompositeDisposable disposable, NetListener listener) {
        post("getSearchRangeData", disposable, listener, "type", type);
    }

    public void getSearchRelevance(String keyword, CompositeDisposable disposable, NetListener listener) {
        // The keyword goes through form encoding, so spaces and symbols in it are escaped.
        post("getSearchRelevance", disposable, listener, "keyword", keyword);
    }

    public void searchKeyWords(String keyword, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("searchKeyWords", disposable, listener, "keyword", keyword, "page", page, "page_size", pageSize);
    }

    // ---- messages and push ----

    public void getTutuNotify(int page, int pageSize, String type, CompositeDisposable disposable, NetListener listener) {
        post("getTutuNotify", disposable, listener, "page", page, "page_size", pageSize, "type", type);
    }

    public void getTutuNotifyDetail(int page, int pageSize, String messageType, String messageId, CompositeDisposable disposable, NetListener listener) {
        post("getTutuNotifyDetail", disposable, listener, "page", page, "page_size", pageSize, "message_type", messageType, "message_id", messageId);
    }

    public void getMessageNumber(CompositeDisposable disposable, NetListener listener) {
        post("getMessageNumber", disposable, listener);
    }

    public void recordPushDevice(String deviceToken, NetListener listener) {
        // No disposable, so the call can't be dropped once made.
        post("recordPushDevice", null, listener, "device_token", deviceToken);
    }

    // ---- feedback ----

    public void getFeedbackList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getFeedbackList", disposable, listener, "page", page, "page_size", pageSize);
    }

    public void getFeedbackDetail(String userId, String userName, String feedbackId, CompositeDisposable disposable, NetListener listener) {
        post("getFeedbackDetail", disposable, listener, "user_id", userId, "user_name", userName, "feedback_id", feedbackId);
    }

    public void feedback(String userId, String userName, String content, CompositeDisposable disposable, NetListener listener) {
        post("feedback", disposable, listener, "user_id", userId, "user_name", userName, "content", content);
    }

    public void feedbackApp(String appId, String appName, String appScore, String appIcon, String type, String info, CompositeDisposable disposable, NetListener listener) {
        post("feedbackApp", disposable, listener, "app_id", appId, "app_name", appName, "app_score", appScore, "app_icon", appIcon, "type", type, "info", info);
    }

    public void uploadCrash(String crashText, CompositeDisposable disposable, NetListener listener) {
        post("uploadCrash", disposable, listener, "crash", crashText);
    }

    // ---- downloads and updates ----

    public void checkInstallUpdate(JSONArray packages, CompositeDisposable disposable, NetListener listener) {
        // The array is sent as its JSON text through String.valueOf, then url-encoded as one
        // field.
        post("checkInstallUpdate", disposable, listener, "packages", packages);
    }

    public void getDownloadHistory(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        post("getDownloadHistory", disposable, listener, "page", page, "page_size", pageSize);
    }

    public void deleteDownloadHistory(String appId, NetListener listener) {
        // No disposable, so the listener always receives the answer.
        post("deleteDownloadHistory", null, listener, "app_id", appId);
    }

    public void getTutuNewVersion(int versionCode, String versionName, NetListener listener) {
        // Both version fields are sent with no disposable, so the answer always arrives.
        post("getTutuNewVersion", null, listener, "version_code", versionCode, "version_name", versionName);
    }

    // ---- settings and start ----

    public void getAbout(CompositeDisposable disposable, NetListener listener) {
        post("getAbout", disposable, listener);
    }

    public void getDomain(CompositeDisposable disposable, NetListener listener) {
        post("getDomain", disposable, listener);
    }

    public void chaos(NetListener listener) {
        // Sends only uid and token when someone is signed in, and no disposable.
        post("chaos", null, listener);
    }

    public void isOpenHuntMobi(NetListener listener) {
        post("isOpenHuntMobi", null, listener);
    }

    public void getAdManufacturer(NetListener listener) {
        post("getAdManufacturer", null, listener);
    }

    public void getServerTime(CompositeDisposable disposable, NetListener listener) {
        // No fields of its own; the answer arrives unless the disposable is disposed first.
        post("getServerTime", disposable, listener);
    }
}

/*
 * Builds a share text from an app or a special and hands it to one target through a plain system
 * Intent, reporting the outcome on Umeng's UMShareListener callbacks. shareAction and ShareSpecial
 * build the link and the text, and share checks that some app can take the intent before starting
 * it. createShareIntent and getTargetPackage pick the intent form for each target.
 */
package com.bratavio.rabbit.market.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppDetailBean;
import com.bratavio.rabbit.app.common.bean.SpecialInfoBean;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares an app or a special to one target: a text with the name and a link that opens the same
 * page in this app (the link form the main screen resolves: type and id as query parameters).
 * Messaging apps get it as sent text, e-mail and SMS through their compose screens. The listener
 * hears onStart, then onResult once the target took the text, or onError with a message holding
 * "2008" when no app for that target is installed.
 */
public final class ShareUtils {

    /**
     * Umeng's code for "the target app is not installed".
     */
    static final String ERROR_NOT_INSTALLED = "2008";

    /**
     * Base of every shared link; the type and id are appended as query parameters.
     */
    private static final String SHARE_LINK = "https://android.appmarket.example/android/share";

    private ShareUtils() {
    }

    /**
     * Shares the app shown on the detail page.
     */
    public static void shareAction(Activity activity, AppDetailBean appDetailBean, SHARE_MEDIA media,
                                   UMShareListener listener) {
        // Uri.Builder encodes the values, so an id with spaces or "&" still gives a valid link;
        // app id 42 gives ...share?type=app&app_id=42.
        String link = Uri.parse(SHARE_LINK).buildUpon()
                .appendQueryParameter("type", "app")
                .appendQueryParameter("app_id", appDetailBean.getAppId())
                .build().toString();
        String title = appDetailBean.getAppName();
        // The string resource takes the title and the link as its two format arguments.
        String text = activity.getString(R.string.tutu_share_app_text, title, link);
        share(activity, title, text, media, listener);
    }

    /**
     * Shares a special (a collection of apps).
     */
    public static void ShareSpecial(Activity activity, SpecialInfoBean specialInfoBean, SHARE_MEDIA media,
                                    UMShareListener listener) {
        // Specials carry their id as relate_id instead of app_id.
        String link = Uri.parse(SHARE_LINK).buildUpon()
                .appendQueryParameter("type", "special")
                .appendQueryParameter("relate_id", specialInfoBean.getSpacialId())
                .build().toString();
        String title = specialInfoBean.getTitle();
        String text = activity.getString(R.string.tutu_share_special_text, title, link);
        share(activity, title, text, media, listener);
    }

    private static void share(Activity activity, String title, String text, SHARE_MEDIA media,
                              UMShareListener listener) {
        // onStart is always sent first, even when the target turns out to be missing.
        listener.onStart(media);
        Intent intent = createShareIntent(title, text, media);
        // Checking first handles the missing-app case without an exception, and the "2008" prefix
        // lets listeners tell it apart from other failures.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(media, new Throwable(ERROR_NOT_INSTALLED + ": no app installed for " + media));
            return;
        }
        try {
            activity.startActivity(intent);
            // The result is reported once the target screen has started; whether the user actually
            // sent anything is not known here.
            listener.onResult(media);
        } catch (ActivityNotFoundException e) {
            // The app may vanish between the check and the start, so this case also reports
            // "2008".
            listener.onError(media, new Throwable(ERROR_NOT_INSTALLED + ": " + e.getMessage(), e));
        } catch (SecurityException e) {
            // A target that refuses to be started reports the raw exception, without the "2008"
            // prefix.
            listener.onError(media, e);
        }
    }

    /**
     * The intent that hands the text to the target: a compose screen for e-mail and SMS, else the
     * target app's share screen.
     */
    static Intent createShareIntent(String title, String text, SHARE_MEDIA media) {
        Intent intent;
        switch (media) {
            case EMAIL:
                // ACTION_SENDTO with a bare mailto: URI limits the choice to e-mail apps and
                // leaves the recipient empty.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                return intent;
            case SMS:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                // SMS apps read the message text from "sms_body"; SMS gets no subject.
                intent.putExtra("sms_body", text);
                return intent;
            default:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // For a target with no known package, setPackage(null) leaves the intent open to
                // any app that takes plain text.
                intent.setPackage(getTargetPackage(media));
                return intent;
        }
    }

    /**
     * The app package of a messaging target.
     */
    static String getTargetPackage(SHARE_MEDIA media) {
        switch (media) {
            case QQ:
                return "com.tencent.mobileqq";
            case WEIXIN:
            // WEIXIN and WEIXIN_CIRCLE share one package, so both open the same app's share
            // screen.
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case TWITTER:
                return "com.twitter.android";
            default:
                // Every other target, EMAIL and SMS included, gets null.
                return null;
        }
    }
}

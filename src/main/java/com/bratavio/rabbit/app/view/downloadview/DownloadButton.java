/*
 * Draws its own background behind the text, and derives both from two fields, look and progress,
 * which show() sets. The state comes from refreshStatus(): it reads the app's install status from
 * TutuModel and the matching task from TutuDownloadTask, then picks a label. resetStatus() also
 * rebuilds the click listener, so it must be called whenever the tag changes. Attaching registers
 * with the default EventBus and refreshes, detaching unregisters, and the two subscribers refresh
 * only for events about the tag's own task or package.
 */
package com.bratavio.rabbit.app.view.downloadview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.core.TutuModel;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.DownloadTaskEvent;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.event.PackageChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The download button of an app: its tag is the app (a ListAppBean) or a download task
 * (DownloadAppInfo). It shows what a click does (download, update, open, pause at NN%,
 * continue, retry, install, unpack) and fills with the progress. Clicks go to
 * OnDownloadButtonClickListener. While attached it follows the task's DownloadTaskEvents and
 * the package changes; resetStatus() binds it again after the tag changed.
 */
public class DownloadButton extends AppCompatTextView {

    /** What the button shows. */
    protected enum Look { PRIMARY, PROGRESS, SECONDARY, OPEN }

    /**
     * Read when resetStatus builds the click listener, so setActivity has to come before that call
     * to take effect there.
     */
    private Activity activity;
    /**
     * The paint and rectangle are reused by every onDraw instead of being allocated for each
     * frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Percentage, from 0 to 100, of the fill drawn behind the text.
     */
    private int progress;
    private Look look = Look.PRIMARY;

    public DownloadButton(Context context) {
        super(context);
        init();
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // getTextSizeSp is an overridable call made from the constructor, so overrides must not
        // depend on their own fields.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSizeSp());
        setText(R.string.tutu_download_status_download);
        activity = activityOf(getContext());
    }

    /** The activity behind the context (unwrapping theme wrappers), or null. */
    public static Activity activityOf(Context context) {
        // Walks down the wrapper chain until it reaches an Activity or a context that is not a
        // wrapper; an application context yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The text size in sp; subclasses pick their own. */
    protected float getTextSizeSp() {
        return 13;
    }

    /** The corner radius in dp; subclasses pick their own. */
    protected float getCornerRadiusDp() {
        return 16;
    }

    /** The colour of the primary actions (download, update, install, continue). */
    protected int getPrimaryColor() {
        return Color.parseColor("#2E7D32");
    }

    /** The screen clicks act from (opening apps, the installer, dialogs). */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Binds the button to its tag again: the click action and the shown status. */
    public void resetStatus() {
        Object tag = getTag();
        TutuModel model = TutuApplication.getInstance().getTutuModel();
        if (tag instanceof ListAppBean) {
            // A ListAppBean tag gives the listener the whole app; a task tag gives it only the
            // download URL.
            setOnClickListener(new OnDownloadButtonClickListener(activity, model, (ListAppBean) tag));
        } else if (tag instanceof DownloadAppInfo) {
            setOnClickListener(new OnDownloadButtonClickListener(activity, model, ((DownloadAppInfo) tag).getDownloadUrl()));
        } else {
            // Any other tag, including none, leaves the button without a click action.
            setOnClickListener(null);
        }
        refreshStatus();
    }

    /** The task the tag stands for, as the click listener finds it: by URL, or by app id without one. */
    private DownloadAppInfo findTask() {
        Object tag = getTag();
        TutuDownloadTask downloadTask = TutuDownloadTask.getDownloadTask();
        if (tag instanceof DownloadAppInfo) {
            return downloadTask.getDownloadInfo(((DownloadAppInfo) tag).getDownloadUrl());
        }
        if (tag instanceof ListAppBean) {
            ListAppBean app = (ListAppBean) tag;
            // An app without a download URL is matched by its app id instead.
            return app.getGetUrl().isEmpty() ? downloadTask.getDownloadInfoForId(app.getAppId())
                    : downloadTask.getDownloadInfo(app.getGetUrl());
        }
        return null;
    }

    /** Shows the tag's current state. */
    protected void refreshStatus() {
        Object tag = getTag();
        if (!(tag instanceof ListAppBean) && !(tag instanceof DownloadAppInfo)) {
            show(getContext().getString(R.string.tutu_download_status_download), 0, Look.PRIMARY);
            return;
        }
        int installStatus;
        TutuModel model = TutuApplication.getInstance().getTutuModel();
        if (tag instanceof ListAppBean) {
            ListAppBean app = (ListAppBean) tag;
            installStatus = model.getAppInstallStatus(app.getPackageName(), app.getOfficialSign(),
                    app.getAppSignature(), app.getVersionCode());
        } else {
            DownloadAppInfo info = (DownloadAppInfo) tag;
            installStatus = model.getAppInstallStatus(info.getPackageName(), info.getOfficialSign(),
                    info.getAppSign(), info.getVersionCode());
        }
        DownloadAppInfo info = findTask();
        // An installed app shows Open even while a task for it still exists; a task takes priority
        // over the not-installed and update labels.
        if (installStatus == TutuModel.STATUS_INSTALLED) {
            show(getContext().getString(R.string.tutu_download_status_open), 0, Look.OPEN);
        } else if (info != null) {
            if (activity != null) {
                info.setActivity(activity);
            }
            showTask(info);
        } else if (installStatus == TutuModel.STATUS_NOT_INSTALLED) {
            show(getDownloadText(tag), 0, Look.PRIMARY);
        } else {
            // Any install status other than installed or not installed, with no task, is offered
            // as an update.
            show(getContext().getString(R.string.tutu_download_status_update), 0, Look.PRIMARY);
        }
    }

    /** The label of a not yet downloaded app; subclasses may add to it. */
    protected String getDownloadText(Object tag) {
        return getContext().getString(R.string.tutu_download_status_download);
    }

    private void showTask(DownloadAppInfo info) {
        Context context = getContext();
        switch (info.getStatus()) {
            case DownloadAppInfo.STATUS_WAIT:
                show(context.getString(R.string.tutu_download_status_waiting), 0, Look.PROGRESS);
                break;
            case DownloadAppInfo.STATUS_CONNECTING:
            case DownloadAppInfo.STATUS_STARTED:
            case DownloadAppInfo.STATUS_DOWNLOADING:
                // The label is the bare percentage: progress 45 shows 45% and fills 45% of the
                // width.
                show(info.getProgress() + "%", info.getProgress(), Look.PROGRESS);
                break;
            case DownloadAppInfo.STATUS_COMPLETED:
            case DownloadAppInfo.STATUS_UNZIP_COMPLETED:
                show(context.getString(R.string.tutu_download_status_install), 0, Look.PRIMARY);
                break;
            // Stopped, failed and Wi-Fi-waiting tasks keep their progress, so the fill still shows
            // how far the download got.
            case DownloadAppInfo.STATUS_STOPPED:
                show(context.getString(R.string.tutu_download_status_continue), info.getProgress(), Look.SECONDARY);
                break;
            case DownloadAppInfo.STATUS_FAILED:
            case DownloadAppInfo.STATUS_NETWORK_ERROR:
                show(context.getString(R.string.tutu_download_status_retry), info.getProgress(), Look.SECONDARY);
                break;
            case DownloadAppInfo.STATUS_WAIT_WIFI:
                show(context.getString(R.string.tutu_download_status_wait_wifi), info.getProgress(), Look.SECONDARY);
                break;
            case DownloadAppInfo.STATUS_UNZIP_WAIT:
            case DownloadAppInfo.STATUS_UNZIPPING:
            case DownloadAppInfo.STATUS_UNZIP_DATA:
                // Unpacking reports its own progress, not the download's.
                show(context.getString(R.string.tutu_download_status_unzipping) + " " + info.getUnzipProgress() + "%",
                        info.getUnzipProgress(), Look.PROGRESS);
                break;
            case DownloadAppInfo.STATUS_UNZIP_STOPPED:
                show(context.getString(R.string.tutu_download_status_unzip), 0, Look.PRIMARY);
                break;
            default:
                show(context.getString(R.string.tutu_download_status_download), 0, Look.PRIMARY);
        }
    }

    /** Shows the text with the look, and the progress (0 to 100) as a fill from the left. */
    protected void show(String text, int progress, Look look) {
        this.progress = progress;
        this.look = look;
        setText(text);
        // White text sits on the solid PRIMARY fill; OPEN uses its own colour and the other looks
        // use the primary colour, both drawn on an outline.
        setTextColor(look == Look.PRIMARY ? Color.WHITE : look == Look.OPEN ? Color.parseColor("#1565C0") : getPrimaryColor());
        // The background depends on progress and look, which the TextView does not track itself,
        // so a redraw is requested.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getCornerRadiusDp(),
                getResources().getDisplayMetrics());
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // The rectangle is inset by half the stroke so the 1 dp outline is not cut at the edges:
        // at density 3 the stroke is 3 px and the rectangle runs from 1.5 px to width minus 1.5
        // px.
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        int color = look == Look.OPEN ? Color.parseColor("#1565C0") : getPrimaryColor();
        // PRIMARY draws a solid shape and ignores progress; every other look draws an outline,
        // with a faint fill when there is progress.
        if (look == Look.PRIMARY) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            if (progress > 0) {
                paint.setStyle(Paint.Style.FILL);
                // Keeps the colour's RGB and replaces its alpha byte with 0x33, giving a faint
                // tint of the outline colour.
                paint.setColor((color & 0x00FFFFFF) | 0x33000000);
                canvas.save();
                // The full rounded shape is clipped to the progress width: a button 300 px wide at
                // 45 gives a fill 135 px wide, with its left corners still rounded.
                canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // Drawn last, so the text lies over the background.
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Events sent while the button was detached were missed, so the state is read again on
        // every attach.
        refreshStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /** Follows the changes of the tag's task. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTaskEvent event) {
        // The tag's URL and app id are read on each event, so a tag changed since attaching is
        // still matched.
        Object tag = getTag();
        String url = null;
        String appId = null;
        if (tag instanceof ListAppBean) {
            url = ((ListAppBean) tag).getGetUrl();
            appId = ((ListAppBean) tag).getAppId();
        } else if (tag instanceof DownloadAppInfo) {
            url = ((DownloadAppInfo) tag).getDownloadUrl();
            appId = ((DownloadAppInfo) tag).getAppId();
        }
        DownloadAppInfo info = event.getAppInfo();
        // An event belongs to the tag when the URLs match, or when the tag has a non-blank app id
        // equal to the task's; a blank id never matches by id.
        boolean mine = info != null && (StringUtils.isEquals(info.getDownloadUrl(), url)
                || !StringUtils.isBlank(appId) && StringUtils.isEquals(info.getAppId(), appId));
        if (mine) {
            refreshStatus();
        }
    }

    /** An install or removal of the tag's app changes what the button offers. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageChangeEvent(PackageChangeEvent event) {
        Object tag = getTag();
        String packageName = tag instanceof ListAppBean ? ((ListAppBean) tag).getPackageName()
                : tag instanceof DownloadAppInfo ? ((DownloadAppInfo) tag).getPackageName() : null;
        // Only the tag's own package triggers a refresh; an event for another package, or a tag
        // without a package, is ignored.
        if (packageName != null && packageName.equals(event.getPackageName())) {
            refreshStatus();
        }
    }
}

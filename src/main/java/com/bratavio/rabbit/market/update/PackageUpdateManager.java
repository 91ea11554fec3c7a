/*
 * Keeps the list of installed apps that the server offers in a newer or differently signed build,
 * and broadcasts the check state over EventBus. checkAllUpdate collects the installed packages and
 * hands them to the presenter, which answers through the IPackageUpdateView callbacks:
 * bindPackageUpdate filters the offer with TutuModel, and showCheckError records the failure.
 * PackageChangeEvents then prune the list without a new request. Every state change goes through
 * setStatus, which posts the current list with the state, and NotifyManager shows the count after
 * a check and after a prune.
 */
package com.bratavio.rabbit.market.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.pm.PackageInfoCompat;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.common.bean.ListUpdateHelper;
import com.bratavio.rabbit.app.core.TutuModel;
import com.bratavio.rabbit.app.mvp.presenter.PackageUpdatePresenter;
import com.bratavio.rabbit.app.mvp.view.IPackageUpdateView;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.market.event.CheckPackageUpdateEvent;
import com.bratavio.rabbit.market.event.PackageChangeEvent;
import com.bratavio.rabbit.market.notify.NotifyManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds updates for the installed apps: sends the user-installed packages to the server
 * (checkInstallUpdate through PackageUpdatePresenter) and keeps the apps it offers in a newer
 * version in updateAppList. Each state change (CheckPackageUpdateEvent.CHECK_UPDATE_STATE_*: 0
 * idle, 1 checking, 2 done, 3 failed) is posted as a CheckPackageUpdateEvent on the main thread.
 * The first check runs once the manager is first used; installs and removals update the list.
 */
public class PackageUpdateManager implements IPackageUpdateView {

    /**
     * Created lazily by the synchronized getter.
     */
    private static PackageUpdateManager manager;

    /** The apps with an update, as the last check found them (read on the main thread). */
    public List<ListUpdateHelper> updateAppList = new ArrayList<>();

    private final Context context;
    private final PackageUpdatePresenter presenter;
    /**
     * Starts idle, so the check posted by the constructor runs.
     */
    private int managerStatus = CheckPackageUpdateEvent.CHECK_UPDATE_STATE_IDLE;

    public static synchronized PackageUpdateManager getManager() {
        if (manager == null) {
            manager = new PackageUpdateManager(TutuApplication.getInstance().getContext());
        }
        return manager;
    }

    private PackageUpdateManager(Context context) {
        // Holding the application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        presenter = new PackageUpdatePresenter(this);
        // Registration lets onPackageChangeEvent receive package events as soon as the manager
        // exists.
        EventBus.getDefault().register(this);
        // Not from here: the first caller may itself be a subscriber that reads the manager.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Skipped if a caller already started a check before this post ran.
            if (managerStatus == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_IDLE) {
                checkAllUpdate();
            }
        });
    }

    /** The state of the last check (CheckPackageUpdateEvent.CHECK_UPDATE_STATE_*). */
    public int getManagerStatus() {
        return managerStatus;
    }

    public int getUpdateAppsSize() {
        return updateAppList.size();
    }

    /**
     * Sends every installed app that the user installed (or an updated system app), except this
     * one, as {package_name, version_code, version_name}. Does nothing while a check runs.
     */
    public void checkAllUpdate() {
        // Prevents a second request while one is in flight; idle, done and failed all allow a new
        // check.
        if (managerStatus == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS) {
            return;
        }
        // Posted before the packages are collected, so subscribers show "checking" at once.
        setStatus(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS, null);
        JSONArray packages = new JSONArray();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // A system app is sent only once it has been updated: a preinstalled app with
            // FLAG_SYSTEM and without FLAG_UPDATED_SYSTEM_APP is skipped, the same app after an
            // update is sent, and a package with no applicationInfo is sent.
            boolean system = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
            if (system || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            try {
                packages.put(new JSONObject()
                        .put("package_name", info.packageName)
                        .put("version_code", PackageInfoCompat.getLongVersionCode(info))
                        .put("version_name", info.versionName == null ? "" : info.versionName));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // The presenter replies later through showCheckError or bindPackageUpdate, and the state
        // stays "checking" until then.
        presenter.checkPackageUpdate(packages);
    }

    @Override
    public void showCheckLoading() {
        // The state is already "checking" (set by checkAllUpdate).
    }

    @Override
    public void showCheckError(String msg) {
        // The list keeps the entries of the previous check; only the state and the message change.
        setStatus(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_ERROR, msg);
    }

    /**
     * Keeps the offered apps that are installed in an older version, then notifies the count.
     */
    @Override
    public void bindPackageUpdate(FragmentListNetBean netBean) {
        List<ListUpdateHelper> updates = new ArrayList<>();
        TutuModel model = TutuApplication.getInstance().getTutuModel();
        // A null result counts as an empty offer: the list is cleared and the count shown is 0.
        if (netBean != null) {
            for (IMulTypeHelper helper : netBean.appBeanList) {
                // Every item must be a ListUpdateHelper, or the cast throws.
                ListUpdateHelper update = (ListUpdateHelper) helper;
                int status = model.getAppInstallStatus(update.getPackageName(), update.getOfficialSign(),
                        update.getAppSignature(), update.getVersionCode());
                // Apps that are up to date or not installed are dropped; a signature mismatch is
                // kept, so it still shows as an update.
                if (status == TutuModel.STATUS_UPDATE || status == TutuModel.STATUS_SIGN_NOT_MATCH) {
                    updates.add(update);
                }
            }
        }
        // Assigned before setStatus so the posted event carries the new list.
        updateAppList = updates;
        setStatus(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_FINISH, null);
        // NotifyManager is initialized with the application context right before the count is
        // shown.
        NotifyManager.getInstance().init(context);
        NotifyManager.getInstance().showUpdateInstallNotify(updateAppList.size());
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * An app that was removed, or is now installed in the offered version, leaves the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageChangeEvent(PackageChangeEvent event) {
        TutuModel model = TutuApplication.getInstance().getTutuModel();
        boolean changed = false;
        for (Iterator<ListUpdateHelper> it = updateAppList.iterator(); it.hasNext(); ) {
            ListUpdateHelper update = it.next();
            // Only entries for the changed package are affected: a removal always drops them, and
            // an add or replace drops them once TutuModel reports the offered version installed,
            // e.g. the list offers v5, v5 gets installed, REPLACED arrives and the entry leaves.
            if (update.getPackageName() != null && update.getPackageName().equals(event.getPackageName())
                    && (Intent.ACTION_PACKAGE_REMOVED.equals(event.getAction())
                    || model.getAppInstallStatus(update.getPackageName(), update.getOfficialSign(),
                    update.getAppSignature(), update.getVersionCode()) == TutuModel.STATUS_INSTALLED)) {
                it.remove();
                changed = true;
            }
        }
        // The change is announced only after a finished check, so a prune during a check or after
        // an error stays quiet until the next state change.
        if (changed && managerStatus == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_FINISH) {
            setStatus(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_FINISH, null);
            NotifyManager.getInstance().init(context);
            NotifyManager.getInstance().showUpdateInstallNotify(updateAppList.size());
        }
    }

    private void setStatus(int status, String errorMsg) {
        managerStatus = status;
        // The event carries updateAppList itself, so holders of the event see later in-place
        // removals from that list.
        EventBus.getDefault().post(new CheckPackageUpdateEvent(status, updateAppList, errorMsg));
    }
}

/*
 * Stores the known accounts as a JSON array string plus the selected user id, and answers every
 * login question by re-reading and parsing that store. Writers load the list, change it, then
 * write the list and the selection back in one editor apply. Readers get fresh account objects
 * each time. Adding or removing the selected account also updates the push alias, and every added
 * account is posted on the default EventBus.
 */
package com.bratavio.rabbit.app.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;
import com.bratavio.rabbit.market.notify.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored accounts and the selected one, kept in SharedPreferences across restarts. Each call
 * reads the stored state, so every screen sees the same accounts.
 */
public class TutuUserManager {

    private static final String FILE_NAME = "tutu_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_SELECTED = "selected_user_id";

    /**
     * Created lazily under the class lock by getTutuUserManager; it holds no state beyond the
     * preferences it reads.
     */
    private static TutuUserManager tutuUserManager;

    public static synchronized TutuUserManager getTutuUserManager() {
        if (tutuUserManager == null) {
            tutuUserManager = new TutuUserManager();
        }
        return tutuUserManager;
    }

    /**
     * Looked up on every call through the application context, so the manager never caches the
     * file.
     */
    private SharedPreferences preferences() {
        return TutuApplication.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public List<TutuAccountInfo> getAccountList() {
        List<TutuAccountInfo> accounts = new ArrayList<>();
        try {
            // An absent key parses as "[]", which gives an empty list.
            JSONArray array = new JSONArray(preferences().getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // A new object is made for each entry, so changing a returned account alters
                // nothing stored until saveAccounts writes it.
                TutuAccountInfo info = new TutuAccountInfo();
                // An entry that is not an object gives null here, which formatAccount skips,
                // leaving an account with all fields null.
                info.formatAccount(array.optJSONObject(i));
                accounts.add(info);
            }
        } catch (JSONException e) {
            // A damaged store counts as no accounts.
        }
        return accounts;
    }

    private void saveAccounts(List<TutuAccountInfo> accounts, String selectedUserId) {
        JSONArray array = new JSONArray();
        for (TutuAccountInfo account : accounts) {
            array.put(account.toJson());
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so the next read already sees the new list.
        preferences().edit().putString(KEY_ACCOUNTS, array.toString()).putString(KEY_SELECTED, selectedUserId).apply();
    }

    public int getAccountSize() {
        return getAccountList().size();
    }

    /**
     * The selected account, or null when nobody is logged in.
     */
    public TutuAccountInfo getSelectedAccount() {
        // Parses the whole list on each call; the first account whose user id matches the stored
        // id wins.
        String selected = preferences().getString(KEY_SELECTED, null);
        for (TutuAccountInfo account : getAccountList()) {
            if (StringUtils.isEquals(account.getUserId(), selected)) {
                return account;
            }
        }
        return null;
    }

    public boolean isUserLogin() {
        return getSelectedAccount() != null;
    }

    public boolean isLoginUser(String userId) {
        TutuAccountInfo selected = getSelectedAccount();
        return selected != null && StringUtils.isEquals(selected.getUserId(), userId);
    }

    public String getUserId() {
        TutuAccountInfo selected = getSelectedAccount();
        return selected == null ? null : selected.getUserId();
    }

    public String getUserName() {
        TutuAccountInfo selected = getSelectedAccount();
        return selected == null ? null : selected.getTutuName();
    }

    public String getTutuUid() {
        TutuAccountInfo selected = getSelectedAccount();
        return selected == null ? null : selected.getTutuUid();
    }

    public String getAccessToken() {
        TutuAccountInfo selected = getSelectedAccount();
        return selected == null ? null : selected.getAccessToken();
    }

    /**
     * Stores the account, replacing a stored one with the same user id, and selects it when asked.
     * The account is then posted on the default EventBus; a selected one gets its push alias.
     */
    public void addAccount(TutuAccountInfo accountInfo, boolean select) {
        List<TutuAccountInfo> accounts = getAccountList();
        // Walks backwards so that removing an entry does not shift the next one past the index;
        // every entry with the same user id is removed.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (StringUtils.isEquals(accounts.get(i).getUserId(), accountInfo.getUserId())) {
                accounts.remove(i);
            }
        }
        // The new account goes to the end, so a replaced account moves last: stored [A, B] plus A'
        // gives [B, A'].
        accounts.add(accountInfo);
        // Without select, the old selection is kept, even when it is null.
        saveAccounts(accounts, select ? accountInfo.getUserId() : preferences().getString(KEY_SELECTED, null));
        if (select) {
            PushManager.getPushManager().resetPushAliasByUser(accountInfo);
        }
        EventBus.getDefault().post(accountInfo);
    }

    /**
     * Removes the account; removing the selected one leaves nobody logged in and deletes its push
     * alias.
     */
    public void removeAccount(String userId) {
        List<TutuAccountInfo> accounts = getAccountList();
        TutuAccountInfo removed = null;
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (StringUtils.isEquals(accounts.get(i).getUserId(), userId)) {
                // Keeps the last match removed, which, because the walk runs backwards, is the
                // earliest stored entry.
                removed = accounts.remove(i);
            }
        }
        String selected = preferences().getString(KEY_SELECTED, null);
        // The selection is cleared only when the removed id is the selected one; removing any
        // other account keeps it.
        saveAccounts(accounts, StringUtils.isEquals(selected, userId) ? null : selected);
        if (StringUtils.isEquals(selected, userId)) {
            PushManager.getPushManager().resetPushAliasByUser(removed);
        }
    }

    public void updateUserName(String userName) {
        TutuAccountInfo selected = getSelectedAccount();
        if (selected != null) {
            selected.setTutuName(userName);
            // The change exists only on the fresh object from getSelectedAccount until
            // replaceSelected writes it back.
            replaceSelected(selected);
        }
    }

    public void updateUserIcon(String userIcon) {
        TutuAccountInfo selected = getSelectedAccount();
        if (selected != null) {
            selected.setUserIcon(userIcon);
            replaceSelected(selected);
        }
    }

    private void replaceSelected(TutuAccountInfo selected) {
        List<TutuAccountInfo> accounts = getAccountList();
        for (int i = 0; i < accounts.size(); i++) {
            if (StringUtils.isEquals(accounts.get(i).getUserId(), selected.getUserId())) {
                accounts.set(i, selected);
            }
        }
        // Writes the selection as this account's id; callers pass the selected account, so the
        // selection does not change.
        saveAccounts(accounts, selected.getUserId());
    }
}

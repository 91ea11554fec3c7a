/*
 * Holds one home section. Gson fills only dataList; the caller sets the type and the activity
 * afterwards, since neither is exposed. Subclasses read the protected activity to pass it on to
 * their app cells.
 */
package com.bratavio.rabbit.app.common.bean;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the home "insert" sections, read with Gson (exposed fields only) from a list answer:
 * its dataList holds the section's apps. The type is the string resource of the section's title,
 * which also picks the full list the section's "more" opens.
 *
 * @param <T> the app cell of the section
 */
public class HomeInsertBean<T> {

    /**
     * The host activity, handed to the app cells for their download buttons. Not read from JSON.
     */
    protected Activity activity;

    @Expose
    @SerializedName("dataList")
    private List<T> dataList = new ArrayList<>();

    /**
     * Not exposed to Gson, so it stays zero until setType is called.
     */
    private int type;

    /**
     * The section's apps; an answer without dataList gives an empty list.
     */
    public List<T> getDataList() {
        // Also covers a dataList that Gson set to null from a JSON null, so callers never receive
        // null.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * The string resource id of the section (hot_player, new_game, ...).
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

/*
 * Carries the result of a package update check: a state code, the list of update entries, and an
 * error text when the check fails.
 */
package com.bratavio.rabbit.market.event;

import com.bratavio.rabbit.app.common.bean.ListUpdateHelper;

import java.util.List;

public class CheckPackageUpdateEvent {
    public static final int CHECK_UPDATE_STATE_IDLE = 0;

    /**
     * 更新中
     */
    public static final int CHECK_UPDATE_STATE_PROGRESS = 1;

    /**
     * 更新完成
     */
    public static final int CHECK_UPDATE_STATE_FINISH = 2;

    /**
     * 更新异常
     */
    public static final int CHECK_UPDATE_STATE_ERROR = 3;

    /**
     * One of the CHECK_UPDATE_STATE_* codes, 0 to 3; nothing here checks the range.
     */
    public int state;

    public List<ListUpdateHelper> updateList;

    /**
     * Set only by the three-argument constructor; null otherwise.
     */
    public String errorMsg;


    public CheckPackageUpdateEvent(int state, List<ListUpdateHelper> list) {
        this.state = state;
        this.updateList = list;
    }


    public CheckPackageUpdateEvent(int state, List<ListUpdateHelper> list,String errorMsg) {
        this.state = state;
        this.updateList = list;
        this.errorMsg = errorMsg;
    }
}

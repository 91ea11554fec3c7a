/*
 * Keeps a list of download rows in step with the task store, building them from TutuDownloadTask's
 * task list. Every row is a DownloadTaskItemHelper keyed by its download URL. The adapter list is
 * the only copy of the rows, so adds, removals and redraws all edit it in place. The editMode
 * field is shared with every row, and each change of mode or selection posts a
 * DownloadItemSelectEvent; onItemSelectViewChanged redraws the select bar from the rows. The
 * fragment is registered with EventBus from initConfigure to onDestroy, so task events only reach
 * it between the two.
 */
package com.bratavio.rabbit.app.ui.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.DownloadTaskPresenter;
import com.bratavio.rabbit.app.mvp.view.IDownloadTaskView;
import com.bratavio.rabbit.app.ui.dialog.DeleteDialog;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.view.downloadview.DownloadItemSelectEvent;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;
import com.bratavio.rabbit.market.activity.TutuManagerActivity;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.DownloadTaskEvent;
import com.bratavio.rabbit.market.download.TutuDownloadTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The download manager's first tab: every download task, newest first, with its progress. A tap
 * opens the app's page; a long press starts the selection mode, whose bar deletes the selected
 * tasks. Deleting always asks first (TutuManagerActivity.showDeleteDialog). Added, finished and
 * deleted tasks arrive through DownloadTaskPresenter; progress through the task events.
 */
public class DownloadFragment extends BaseListFragment implements IDownloadTaskView, View.OnClickListener,
        MultiItemTypeAdapter.OnItemViewClickListener {

    private DownloadTaskPresenter downloadTaskPresenter;
    private View emptyView;
    private View selectBar;
    private TextView deleteSelectedView;
    private TextView selectAllView;
    /**
     * True while selection mode is on. Every row built while it is set starts in the same mode, so
     * new rows match the ones already shown.
     */
    private boolean editMode;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_download_task_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        emptyView = findViewById(R.id.tutu_download_task_empty);
        selectBar = findViewById(R.id.tutu_download_task_select_bar);
        deleteSelectedView = findViewById(R.id.tutu_download_task_delete_selected);
        selectAllView = findViewById(R.id.tutu_download_task_select_all);
        deleteSelectedView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.tutu_download_task_select_cancel).setOnClickListener(this);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        downloadTaskPresenter = new DownloadTaskPresenter(this);
        loadTasks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadTaskPresenter != null) {
            downloadTaskPresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /** Shows the tasks as they are now. */
    private void loadTasks() {
        // Rebuilding drops any selection, since new rows start unselected. Each row still takes
        // the current editMode, so the check boxes stay shown.
        List<IMulTypeHelper> rows = new ArrayList<>();
        for (DownloadAppInfo info : TutuDownloadTask.getDownloadTask().getDownloadTaskList()) {
            DownloadTaskItemHelper row = new DownloadTaskItemHelper(info);
            row.setEditMode(editMode);
            rows.add(row);
        }
        recyclerViewAdapter.setAdapterData(rows);
        setLoadingStatus(2);
        ptrClassicFrameLayout.refreshComplete();
        notifyDataAdapter();
        updateEmptyView();
    }

    private void updateEmptyView() {
        boolean empty = recyclerViewAdapter.getAdapterList().isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // A select bar over an empty list has nothing to act on, so selection mode ends here.
        // setEditMode also posts the select event.
        if (empty && editMode) {
            setEditMode(false);
        }
    }

    /** The rows, as download rows. */
    private List<DownloadTaskItemHelper> rows() {
        // Every adapter entry is cast to DownloadTaskItemHelper, so only such rows may be put in
        // the list.
        List<DownloadTaskItemHelper> rows = new ArrayList<>();
        for (IMulTypeHelper helper : recyclerViewAdapter.getAdapterList()) {
            rows.add((DownloadTaskItemHelper) helper);
        }
        return rows;
    }

    /**
     * Finds a row by download URL with equals and returns -1 when no row has it. addTask keeps the
     * URLs in the list unique.
     */
    private int indexOf(String url) {
        List<IMulTypeHelper> list = recyclerViewAdapter.getAdapterList();
        for (int i = 0; i < list.size(); i++) {
            if (((DownloadTaskItemHelper) list.get(i)).getInfo().getDownloadUrl().equals(url)) {
                return i;
            }
        }
        return -1;
    }

    private void refreshRow(DownloadAppInfo info) {
        int index = indexOf(info.getDownloadUrl());
        if (index >= 0) {
            // The adapter index is shifted by the wrapper's header count: with 1 header, list row
            // 2 is item 3 of mLoadMoreWrapper. Only that item is redrawn, so progress ticks don't
            // rebind the whole list.
            mLoadMoreWrapper.notifyItemChanged(index + carouseAdAdapterWrapper.getHeadersCount());
        }
    }

    /** Tells the manager to recount the tab badges. */
    private void updateNotifyNumbers() {
        if (getActivity() instanceof TutuManagerActivity) {
            ((TutuManagerActivity) getActivity()).updateNotifyNumbers();
        }
    }

    private void setEditMode(boolean editMode) {
        // The field is set before the rows, so rows added later and rows shown now agree. Turning
        // the mode off clears every row's selection through the row's own setEditMode.
        this.editMode = editMode;
        for (DownloadTaskItemHelper row : rows()) {
            row.setEditMode(editMode);
        }
        notifyDataAdapter();
        EventBus.getDefault().post(new DownloadItemSelectEvent());
    }

    /** Asks, then deletes the tasks with their files. */
    private void confirmDelete(final List<DownloadTaskItemHelper> rows) {
        // An empty selection asks nothing, and only the manager activity can show the dialog.
        if (rows.isEmpty() || !(getActivity() instanceof TutuManagerActivity)) {
            return;
        }
        String tag;
        String title;
        String message;
        // One row names the app and its file and uses the package name as the dialog tag. Several
        // rows share one fixed tag and show a count, so with 3 rows the message carries 3.
        if (rows.size() == 1) {
            DownloadAppInfo info = rows.get(0).getInfo();
            tag = info.getPackageName();
            title = info.getAppName();
            message = getString(R.string.tutu_download_delete_tips) + "\n"
                    + new java.io.File(info.getFileSavePath()).getName();
        } else {
            tag = "download_delete";
            title = getString(R.string.tutu_download_delete_title);
            message = getString(R.string.tutu_download_delete_selected_tips, rows.size());
        }
        ((TutuManagerActivity) getActivity()).showDeleteDialog(tag, title, message, new DeleteDialog.OnDeleteDialogClickListener() {
            @Override
            public void confirmDelete() {
                // The rows are not removed here. Only removeRows takes them out of the list,
                // reached through onDeleteTask and onDeleteTaskForId.
                for (DownloadTaskItemHelper row : rows) {
                    TutuDownloadTask.getDownloadTask().deleteTask(row.getInfo().getDownloadUrl());
                }
                if (editMode) {
                    setEditMode(false);
                }
            }

            @Override
            public void cancelDelete() {
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The list is local and always current.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Rebuilding also ends the refresh, as loadTasks calls refreshComplete.
        loadTasks();
    }

    @Override
    public void onRetry(Object tag) {
        loadTasks();
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Positions count the wrapper's headers: with 1 header, position 3 is row 2. Header
        // positions and positions past the last row are ignored.
        int index = position - carouseAdAdapterWrapper.getHeadersCount();
        if (index < 0 || index >= recyclerViewAdapter.getAdapterList().size()) {
            return;
        }
        DownloadTaskItemHelper row = (DownloadTaskItemHelper) recyclerViewAdapter.getAdapterList().get(index);
        // In selection mode a tap only toggles the row and posts the select event. Otherwise it
        // opens the app's page, passing the row's icon view along.
        if (editMode) {
            row.setSelected(!row.isSelected());
            notifyDataAdapter();
            EventBus.getDefault().post(new DownloadItemSelectEvent());
        } else {
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_download_task_item_icon), row.getInfo());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        int index = position - carouseAdAdapterWrapper.getHeadersCount();
        // Returns false, leaving the press unconsumed, when selection mode is already on or the
        // press is outside the rows.
        if (editMode || index < 0 || index >= recyclerViewAdapter.getAdapterList().size()) {
            return false;
        }
        ((DownloadTaskItemHelper) recyclerViewAdapter.getAdapterList().get(index)).setSelected(true);
        // The pressed row is selected before the mode starts. setEditMode(true) keeps selections,
        // since rows clear them only when the mode is turned off.
        setEditMode(true);
        return true;
    }

    /** The delete button of a row. */
    @Override
    public void onItemViewClick(View view) {
        // The row comes from the view's tag, which DownloadTaskItemHelper.onBind sets to the row
        // itself on its delete button, not from a position.
        if (view.getId() == R.id.tutu_download_task_item_delete && view.getTag() instanceof DownloadTaskItemHelper) {
            List<DownloadTaskItemHelper> rows = new ArrayList<>();
            rows.add((DownloadTaskItemHelper) view.getTag());
            confirmDelete(rows);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_download_task_delete_selected) {
            // Collects the checked rows in list order. With none checked, confirmDelete returns
            // without asking.
            List<DownloadTaskItemHelper> selected = new ArrayList<>();
            for (DownloadTaskItemHelper row : rows()) {
                if (row.isSelected()) {
                    selected.add(row);
                }
            }
            confirmDelete(selected);
        } else if (view.getId() == R.id.tutu_download_task_select_all) {
            // all stays true only if every row is selected, and the second pass sets every row to
            // the opposite. Example: with 2 of 3 selected, all is false, so all 3 become selected;
            // with 3 of 3, all are cleared.
            boolean all = true;
            for (DownloadTaskItemHelper row : rows()) {
                all &= row.isSelected();
            }
            for (DownloadTaskItemHelper row : rows()) {
                row.setSelected(!all);
            }
            notifyDataAdapter();
            EventBus.getDefault().post(new DownloadItemSelectEvent());
        } else if (view.getId() == R.id.tutu_download_task_select_cancel) {
            setEditMode(false);
        }
    }

    /** Progress and state changes of the shown tasks. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskChanged(DownloadTaskEvent event) {
        // Added and deleted tasks are skipped, since addTask and the delete callbacks change the
        // list for them. Other events only redraw a row already shown.
        int status = event.getStatus();
        if (event.getAppInfo() == null || status == DownloadAppInfo.STATUS_ADDED
                || status == DownloadAppInfo.STATUS_DELETED || status == DownloadAppInfo.STATUS_DELETED_FOR_ID) {
            return;
        }
        refreshRow(event.getAppInfo());
        // Progress ticks only redraw the row. Any other state change, such as completing or
        // failing, also recounts the badges.
        if (status != DownloadAppInfo.STATUS_DOWNLOADING) {
            updateNotifyNumbers();
        }
    }

    @Override
    public void onItemSelectViewChanged() {
        int selected = 0;
        for (DownloadTaskItemHelper row : rows()) {
            if (row.isSelected()) {
                selected++;
            }
        }
        // The count is read from the rows each time, not kept. The bar shows only while editMode
        // is set.
        selectBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteSelectedView.setText(getString(R.string.tutu_download_delete_selected, selected));
        deleteSelectedView.setEnabled(selected > 0);
        // The button reads unselect all only when every row is selected and there is at least one.
        // With 0 of 0 rows it still reads select all.
        selectAllView.setText(selected == rows().size() && selected > 0
                ? R.string.tutu_download_unselect_all : R.string.tutu_download_select_all);
    }

    @Override
    public void packageChanged() {
        notifyDataAdapter();
    }

    @Override
    public void onDeleteTask(String url) {
        removeRows(url, null);
    }

    @Override
    public void onDeleteTaskForId(String appId) {
        removeRows(null, appId);
    }

    /** Removes the rows of the URL, or of the app id whose task is gone. */
    private void removeRows(String url, String appId) {
        boolean removed = false;
        for (Iterator<IMulTypeHelper> it = recyclerViewAdapter.getAdapterList().iterator(); it.hasNext(); ) {
            DownloadAppInfo info = ((DownloadTaskItemHelper) it.next()).getInfo();
            // With a URL, rows with that download URL match. With only an app id, a row matches
            // when its app id is equal and the store no longer holds a task for the row's URL, so
            // rows of that app whose task remains are kept. The callers always pass exactly one of
            // the two.
            boolean match = url != null ? url.equals(info.getDownloadUrl())
                    : appId.equals(info.getAppId()) && TutuDownloadTask.getDownloadTask().getDownloadInfo(info.getDownloadUrl()) == null;
            if (match) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            notifyDataAdapter();
            updateEmptyView();
            updateNotifyNumbers();
            // The select event is posted because the removed rows may have been selected.
            EventBus.getDefault().post(new DownloadItemSelectEvent());
        }
    }

    @Override
    public void addTask(DownloadAppInfo downloadAppInfo) {
        // A null task or a URL already shown adds nothing, so the list keeps one row per URL.
        if (downloadAppInfo == null || indexOf(downloadAppInfo.getDownloadUrl()) >= 0) {
            return;
        }
        DownloadTaskItemHelper row = new DownloadTaskItemHelper(downloadAppInfo);
        row.setEditMode(editMode);
        // Inserting at index 0 keeps the newest task on top.
        recyclerViewAdapter.getAdapterList().add(0, row);
        notifyDataAdapter();
        updateEmptyView();
        updateNotifyNumbers();
    }

    @Override
    public void downloadCompleted(DownloadAppInfo downloadAppInfo) {
        if (downloadAppInfo != null) {
            refreshRow(downloadAppInfo);
        }
        updateNotifyNumbers();
    }
}

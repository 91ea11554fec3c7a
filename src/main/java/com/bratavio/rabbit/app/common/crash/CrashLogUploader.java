/*
 * Sends saved crash logs one request at a time. Each success callback starts the next upload, so
 * only one request is ever in flight. The static running field does two jobs: it stops a second
 * run from starting, and it keeps the uploader reachable while the presenter's callbacks are
 * pending. It is cleared when the queue empties or a request fails.
 */
package com.bratavio.rabbit.app.common.crash;

import android.content.Context;

import com.bratavio.rabbit.app.db.CrashLogDb;
import com.bratavio.rabbit.app.mvp.presenter.FeedbackPresenter;
import com.bratavio.rabbit.app.mvp.view.IFeedbackView;
import com.bratavio.rabbit.app.uibean.FeedbackNetResult;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Uploads the crash logs that CrashHandler saved in CrashLogDb, one at a time and oldest first,
 * through FeedbackPresenter.feedbackCrash. A log is deleted once the server has taken it; the
 * first failure stops the run and leaves the rest for the next one. Call on the main thread, e.g.
 * at start after CrashHandler.init.
 */
public class CrashLogUploader implements IFeedbackView {

    /**
     * The run in progress: the model listener holds its view weakly, so the run is kept here.
     */
    private static CrashLogUploader running;

    private final Context context;
    private final FeedbackPresenter feedbackPresenter;
    private final Deque<CrashInfo> pending;
    private CrashInfo current;

    private CrashLogUploader(Context context, Deque<CrashInfo> pending) {
        this.context = context;
        this.pending = pending;
        this.feedbackPresenter = new FeedbackPresenter(this);
    }

    /**
     * Starts uploading the saved crash logs, unless a run is already going or none are saved.
     */
    public static void uploadCrashLogs(Context context) {
        // A run in progress already owns the remaining logs, and starting another would send them
        // twice.
        if (running != null) {
            return;
        }
        Deque<CrashInfo> pending;
        try {
            // The list is read once at the start, so logs saved during a run wait for the next
            // run.
            pending = new ArrayDeque<>(CrashLogDb.getCrashLogDb(context).getCrashList());
        } catch (RuntimeException e) {
            // A database failure ends the call quietly, with nothing uploaded and running still
            // null, so a later call can try again.
            return;
        }
        if (!pending.isEmpty()) {
            // The application context is kept because the static field can outlive any Activity
            // passed in.
            running = new CrashLogUploader(context.getApplicationContext(), pending);
            running.uploadNext();
        }
    }

    private void uploadNext() {
        // poll returns null on an empty queue, which ends the run and frees the slot for a later
        // uploadCrashLogs.
        current = pending.poll();
        if (current == null) {
            running = null;
            return;
        }
        feedbackPresenter.feedbackCrash(current.crashLog);
    }

    /**
     * The server took the current log.
     */
    @Override
    public void bindFeedbackHelper(FeedbackNetResult netResult) {
        try {
            // The row is deleted by the time and text of the log just sent.
            CrashLogDb.getCrashLogDb(context).deleteCrash(current);
        } catch (RuntimeException e) {
            // Left saved; it is sent again on the next run.
        }
        uploadNext();
    }

    /**
     * The upload failed: the logs stay saved for the next run.
     */
    @Override
    public void getFeedbackError(String msg) {
        // current and the rest of pending are dropped with this instance, but their rows stay in
        // the database.
        running = null;
    }

    @Override
    public void showGetFeedbackProgress() {
    }

    @Override
    public void hideGetFeedbackProgress() {
    }

    @Override
    public void showSubmitFeedbackProgress() {
    }

    @Override
    public void submitFeedbackSuccess() {
    }

    @Override
    public void submitFeedbackError(String msg) {
    }

    @Override
    public Context getContext() {
        return context;
    }
}

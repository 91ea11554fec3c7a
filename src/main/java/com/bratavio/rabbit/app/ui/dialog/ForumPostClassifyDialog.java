/*
 * Single-choice dialog for a post's forum plate. newInstance stores the current plate id as the
 * checked row and keeps the listener. ChoiceDialog shows the names from getChoiceNames, and
 * onChoice closes the dialog before reporting the pick.
 */
package com.bratavio.rabbit.app.ui.dialog;

import com.bratavio.rabbit.R;

/**
 * Lets the user pick the forum plate of a new post: game (0), app (1) or problem (2), with the
 * current one checked. Picking one hands it on and closes the dialog.
 */
public class ForumPostClassifyDialog extends ChoiceDialog {

    /** Receives the picked plate id and its name. */
    public interface OnSelectForumClassifyListener {
        void onSelectForumClassify(int forumId, String forumName);
    }

    private OnSelectForumClassifyListener listener;

    /**
     * forumId is used directly as the checked row index, so plate ids and the order of
     * getChoiceNames have to stay aligned.
     */
    static ForumPostClassifyDialog newInstance(int forumId, OnSelectForumClassifyListener listener) {
        ForumPostClassifyDialog dialog = new ForumPostClassifyDialog();
        dialog.checked = forumId;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getTitleRes() {
        return R.string.forum_classify_dialog_title;
    }

    @Override
    protected int[] getChoiceNames() {
        return new int[]{R.string.forum_plate_game, R.string.forum_plate_app, R.string.forum_plate_problem};
    }

    @Override
    protected void onChoice(int index) {
        dismissAllowingStateLoss();
        // The row index is passed on as the plate id, and the name comes from the same array. For
        // example, index 2 gives the problem plate's string.
        listener.onSelectForumClassify(index, getString(getChoiceNames()[index]));
    }
}

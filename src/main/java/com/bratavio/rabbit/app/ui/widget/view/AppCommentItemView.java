/*
 * Inflates the comment row layout into itself and wraps itself in a ViewHolder, so
 * CommentHelper.onBind can bind this single view. The click listener is stored here and passed to
 * the holder both when it is set and on every setComment, so it holds whichever of the two calls
 * comes first.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CommentHelper;

/**
 * One comment outside a list (the detail page shows its top comments this way): the comment row
 * layout, bound by the comment itself. The view's tag is the comment shown; clicks on its reply
 * and thumb-up views go to the item-view click listener with the comment as the view's tag.
 */
public class AppCommentItemView extends FrameLayout {

    private final ViewHolder holder;
    /**
     * Kept so that setComment can hand it to the holder again before each bind.
     */
    private MultiItemTypeAdapter.OnItemViewClickListener onItemViewClickListener;

    public AppCommentItemView(Context context) {
        this(context, null);
    }

    public AppCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's root a child of this frame, and the holder
        // wraps the frame itself.
        LayoutInflater.from(context).inflate(R.layout.tutu_comment_item_layout, this, true);
        holder = new ViewHolder(context, this);
    }

    public static AppCommentItemView newInstance(Context context) {
        AppCommentItemView view = new AppCommentItemView(context);
        // Gives each comment the parent's full width and only the height its content needs.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setOnItemViewClickListener(MultiItemTypeAdapter.OnItemViewClickListener listener) {
        this.onItemViewClickListener = listener;
        holder.setOnItemViewClickListener(listener);
    }

    /**
     * Shows the comment (again, after a change such as a new thumb-up count) and keeps it as the
     * view's tag.
     */
    public void setComment(CommentHelper commentHelper) {
        setTag(commentHelper);
        holder.setOnItemViewClickListener(onItemViewClickListener);
        // The tag is set before binding, so it already holds this comment while the helper's bind
        // runs.
        commentHelper.onBind(holder);
    }
}

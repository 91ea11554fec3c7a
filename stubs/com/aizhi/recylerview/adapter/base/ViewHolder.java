/*
 * Replacement of the maker's library class com.aizhi.recylerview.adapter.base.ViewHolder, which
 * no registry serves: written from its callers only.
 */
package com.aizhi.recylerview.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;

/**
 * A row holder that finds child views once, carries a tag of its own and sends clicks on
 * registered children to the adapter's item-view click listener.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public Context mContext;
    private final SparseArray<View> views = new SparseArray<>();
    private Object tag;
    private MultiItemTypeAdapter.OnItemViewClickListener onItemViewClickListener;

    public ViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * Inflates the game gacha card layout into the list and sizes the card so that it fills the
     * list height left over by the top bar, the given middle height and the bottom area.
     */
    public static ViewHolder createGameGachaViewHolder(Context context, ViewGroup parent, int layoutId,
            int topHeight, int height, int bottomHeight) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        int cardHeight = parent.getHeight() - topHeight - height - bottomHeight;
        if (cardHeight > 0) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = cardHeight;
            itemView.setLayoutParams(params);
        }
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Shows the child, or hides it with GONE. */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Sends clicks on the child to the adapter's OnItemViewClickListener, which gets the clicked
     * view (and reads its tag).
     */
    public ViewHolder setViewClick(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.onItemViewClick(v);
            }
        });
        return this;
    }

    /** Sets the tag of the holder itself, read back by getTag(). */
    public ViewHolder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Sets the tag of a child view. */
    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** Set by the adapter on every bind; the target of setViewClick. */
    public void setOnItemViewClickListener(MultiItemTypeAdapter.OnItemViewClickListener listener) {
        onItemViewClickListener = listener;
    }
}

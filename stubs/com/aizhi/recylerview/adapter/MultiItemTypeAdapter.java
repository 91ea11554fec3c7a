/*
 * Replacement of the maker's library class com.aizhi.recylerview.adapter.MultiItemTypeAdapter,
 * which no registry serves: written from its callers only.
 */
package com.aizhi.recylerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.recylerview.adapter.base.ViewHolder;

import java.util.List;

/**
 * A list adapter whose items pick their own rows: the view type of an IMulTypeHelper item is
 * its layout id, the holder inflates that layout and the item binds it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemViewClickListener mOnItemViewClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        if (item instanceof IMulTypeHelper) {
            return ((IMulTypeHelper) item).getItemLayoutId();
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new ViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setOnItemViewClickListener(mOnItemViewClickListener);
        final OnItemClickListener listener = mOnItemClickListener;
        if (listener != null) {
            holder.itemView.setOnClickListener(v ->
                    listener.onItemClick(v, holder, holder.getAbsoluteAdapterPosition()));
            holder.itemView.setOnLongClickListener(v ->
                    listener.onItemLongClick(v, holder, holder.getAbsoluteAdapterPosition()));
        }
        T item = mDatas.get(position);
        if (item instanceof IMulTypeHelper) {
            ((IMulTypeHelper) item).onBind(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** Row clicks; the position is the row's position in the RecyclerView (headers included). */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Clicks on the children that items registered with ViewHolder.setViewClick. */
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
    }

    /** Click and long click on a whole row. */
    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /** Click on a child view of a row; the view's tag carries the item data. */
    public interface OnItemViewClickListener {
        void onItemViewClick(View view);
    }
}

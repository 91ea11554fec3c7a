/*
 * Passes every position below the inner adapter's count through to the inner adapter and uses the
 * position after the last one for the footer. status and requested decide what the footer shows
 * and whether binding it fires onLoadMoreRequested, at most once per status change. On a grid the
 * footer takes a whole row.
 */
package com.bratavio.rabbit.app.ui.widget.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.R;

/**
 * Wraps a list adapter and adds a footer row that asks for the next page when it comes into view.
 * The footer is hidden when there is nothing more (empty), shows "loading" while a page is asked
 * for (normal), and "tap to retry" after a failed page (failed). Changes of the wrapped adapter
 * are passed on.
 */
public class AizhiLoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A view type near the top of the int range, so it is unlikely to clash with the inner
     * adapter's own types.
     */
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_EMPTY = 1;
    private static final int STATUS_FAILED = 2;

    private final RecyclerView.Adapter innerAdapter;
    /**
     * Stays 0 until setLoadMoreView is called, and while it is 0 there is no footer.
     */
    private int loadMoreLayoutId;
    private int status = STATUS_NORMAL;
    /**
     * True once the current status has asked for a page. Each status change clears it, so a page
     * is asked for once even if the footer binds again.
     */
    private boolean requested;
    private OnLoadMoreListener onLoadMoreListener;

    public AizhiLoadMoreWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
        // Each kind of inner change becomes a full refresh here, which also moves the footer row
        // to the new end.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setLoadMoreView(int layoutId) {
        loadMoreLayoutId = layoutId;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** More pages may follow: the footer shows and asks for the next one when seen. */
    public void setLoadMoreStatusNormal() {
        setStatus(STATUS_NORMAL);
    }

    /** No more pages: no footer. */
    public void setLoadMoreStatusEmpty() {
        setStatus(STATUS_EMPTY);
    }

    /** The last page failed: the footer asks again when tapped. */
    public void setLoadMoreStatusFailed() {
        setStatus(STATUS_FAILED);
    }

    private void setStatus(int status) {
        this.status = status;
        // Clearing requested means a return to normal, such as a retry tap, can ask for a page
        // again.
        requested = false;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        // Example: with an inner count of 20, status normal and a layout set, there are 21 items
        // and the footer is at 20. With status empty there are 20 items.
        return status != STATUS_EMPTY && loadMoreLayoutId != 0;
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position equal to the inner count; when there is no footer,
        // getItemCount never reaches that position.
        if (position == innerAdapter.getItemCount()) {
            return TYPE_LOAD_MORE;
        }
        return innerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches the holder's view itself.
            View footer = LayoutInflater.from(parent.getContext()).inflate(loadMoreLayoutId, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_LOAD_MORE) {
            // Positions are the same in both adapters because the footer comes last.
            innerAdapter.onBindViewHolder(holder, position);
            return;
        }
        TextView text = holder.itemView.findViewById(R.id.tutu_load_more_text);
        if (status == STATUS_FAILED) {
            text.setText(R.string.click_retry);
            // A tap on the failed footer sets the status back to normal. The refresh that follows
            // binds the footer again, and that bind sends the request.
            holder.itemView.setOnClickListener(v -> {
                setLoadMoreStatusNormal();
            });
        } else {
            text.setText(R.string.loading_more);
            // Removes a retry listener left on a recycled footer that had failed.
            holder.itemView.setOnClickListener(null);
            if (!requested && onLoadMoreListener != null) {
                requested = true;
                // Posted instead of called during binding, so the listener can change the adapter
                // outside the layout pass.
                holder.itemView.post(() -> onLoadMoreListener.onLoadMoreRequested());
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 3, the footer at position 20 takes 3 spans;
                    // every other position keeps the grid's earlier lookup.
                    return getItemViewType(position) == TYPE_LOAD_MORE ? grid.getSpanCount() : inner.getSpanSize(position);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The footer's holder was not made by the inner adapter, so attach and detach calls for it
        // are kept from the inner adapter.
        if (holder.getItemViewType() != TYPE_LOAD_MORE) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != TYPE_LOAD_MORE) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}

/*
 * Fills one list with two sources: a paged list from GSFragmentListPresenter and a category grid
 * from GSClassifyListPresenter. Both answer through bindData. bindData keeps the two in separate
 * lists and rebuilds the adapter rows each time, with the list first, then a title row, then the
 * categories. The span lookup gives category cells one of two columns and every other row the full
 * width. Refresh and retry ask both presenters; load more asks only the list presenter.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ClassifyItemHelper;
import com.bratavio.rabbit.app.common.bean.GSNewTableHelper;
import com.bratavio.rabbit.app.mvp.presenter.GSClassifyListPresenter;
import com.bratavio.rabbit.app.mvp.presenter.GSFragmentListPresenter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The games or apps tab: the list of the tab's type and table (currentFragmentTag,
 * currentTableTag) and, under it, the grid of the tab's categories (currentTag, "game" or
 * "app"). Subclasses set the three tags before calling initView and then ask for both. A button
 * brings a scrolled list back to the top.
 */
public class BaseGSListFragment extends BaseListFragment implements View.OnClickListener {

    /** Grid columns; list rows take the whole width, category cells one column. */
    private static final int SPAN_COUNT = 2;

    protected String currentFragmentTag;
    protected String currentTableTag;
    protected String currentTag;
    protected GSFragmentListPresenter gsFragmentListPresenter;
    protected GSClassifyListPresenter gsClassifyListPresenter;

    /** The rows of the list, in the order they arrived. */
    private final List<IMulTypeHelper> listRows = new ArrayList<>();
    /** The categories, shown after the list under their title row. */
    private final List<IMulTypeHelper> classifyRows = new ArrayList<>();
    /**
     * Single title row, shared across rebuilds, placed before the categories only when there are
     * any.
     */
    private GSNewTableHelper classifyTitle;
    private View backTopView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_gs_list_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs first, so recyclerView and the adapter chain exist before the listener and the
        // presenters use them.
        super.initView(savedInstanceState);
        gsFragmentListPresenter = new GSFragmentListPresenter(this, getActivity());
        gsClassifyListPresenter = new GSClassifyListPresenter(this);
        classifyTitle = new GSNewTableHelper();
        classifyTitle.setTitle(getString(R.string.tutu_classify_title));
        backTopView = findViewById(R.id.tutu_gs_list_back_top);
        backTopView.setOnClickListener(this);
        backTopView.setVisibility(View.GONE);
        // The offset is read from the RecyclerView on every scroll, so the button also hides again
        // when the list comes back near the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Shown once the first screen of rows has scrolled away.
                backTopView.setVisibility(view.computeVerticalScrollOffset() > view.getHeight() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void setRecyclerViewLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // For example, rows of 3 list items, the title and 4 categories give 3 full-width rows,
        // then the title, then two rows of two category cells.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions are those of the outermost adapter (headers and footer included).
                if (mLoadMoreWrapper != null && position >= 0 && position < mLoadMoreWrapper.getItemCount()
                        && mLoadMoreWrapper.getItemViewType(position) == R.layout.tutu_classify_list_item_layout) {
                    return 1;
                }
                return SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Both presenters answer here: a page of categories replaces the grid; a page of the list
     * replaces the list (page 1) or is added to it. The rows are then laid out again: the list
     * first, then the categories.
     */
    @Override
    public void bindData(FragmentListNetBean bean) {
        super.bindData(bean);
        // Categories are told apart by the type of their first row. An empty answer goes through
        // the list branch, whichever presenter sent it.
        if (!bean.appBeanList.isEmpty() && bean.appBeanList.get(0) instanceof ClassifyItemHelper) {
            classifyRows.clear();
            classifyRows.addAll(bean.appBeanList);
        } else {
            // A first page or a refresh replaces the list and ends the pull.
            if (bean.currentPage <= 1) {
                ptrClassicFrameLayout.refreshComplete();
                listRows.clear();
            }
            listRows.addAll(bean.appBeanList);
            // The optional extra lists are appended after the page's rows, in this order, and
            // count toward dataCount below.
            if (bean.editorPickerList != null) {
                listRows.addAll(bean.editorPickerList);
            }
            if (bean.weekThisList != null) {
                listRows.addAll(bean.weekThisList);
            }
            if (bean.weekUpList != null) {
                listRows.addAll(bean.weekUpList);
            }
            mLoadMoreWrapper.setLoadMoreStatusNormal();
            // For example, with dataCount 45, the footer turns empty once listRows reaches 45
            // rows, or at once on an empty page.
            if (bean.appBeanList.isEmpty() || listRows.size() >= bean.dataCount) {
                mLoadMoreWrapper.setLoadMoreStatusEmpty();
            }
        }
        // Rebuilt from both lists on every answer, so a category answer never drops list rows and
        // a list answer keeps the grid.
        List<IMulTypeHelper> rows = new ArrayList<>(listRows);
        if (!classifyRows.isEmpty()) {
            rows.add(classifyTitle);
            rows.addAll(classifyRows);
        }
        recyclerViewAdapter.setAdapterData(rows);
        notifyDataAdapter();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // The first argument is 1 here, 0 on retry and 2 on load more. Categories are always asked
        // for from their start.
        gsFragmentListPresenter.getGSListByType(1, currentFragmentTag, currentTableTag);
        gsClassifyListPresenter.getGSClassifyList(currentTag, 1);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        gsFragmentListPresenter.getGSListByType(0, currentFragmentTag, currentTableTag);
        gsClassifyListPresenter.getGSClassifyList(currentTag, 0);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Only the list is paged. Categories are not asked for again.
        gsFragmentListPresenter.getGSListByType(2, currentFragmentTag, currentTableTag);
    }

    /**
     * The back-to-top button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_gs_list_back_top) {
            recyclerView.scrollToPosition(0);
            // Hidden at once, because the scroll listener only runs once the list has moved.
            backTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before initView created the presenters.
        if (gsFragmentListPresenter != null) {
            gsFragmentListPresenter.cancelAllRequest();
        }
        if (gsClassifyListPresenter != null) {
            gsClassifyListPresenter.cancelAllRequest();
        }
    }
}

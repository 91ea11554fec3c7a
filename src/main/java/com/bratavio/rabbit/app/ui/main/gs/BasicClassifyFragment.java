/*
 * Two-column grid of classify entries whose table name comes from the fragment arguments under
 * EXTRA_CLASSIFY_TYPE. With a table name, initView sets the spacing and asks
 * GSClassifyListPresenter for the first page. bindData then fills the grid, and refresh, retry and
 * load-more request the same table with codes 1, 0 and 2. Without a table name the fragment shows
 * an error toast and a loading status instead, and no presenter is made.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.GSClassifyListPresenter;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;

public class BasicClassifyFragment extends BaseListFragment {
    /**
     * Argument key for the table name; GameClassifyFragment sets it to CLASSIFY_TYPE_GAME.
     */
    protected static final String EXTRA_CLASSIFY_TYPE = "extra_ranking";
    protected static final String CLASSIFY_TYPE_SOFT = "app";
    protected static final String CLASSIFY_TYPE_GAME = "game";
    private String classifyTable;
    /**
     * Spacing dimension in pixels; it stays 0 when no table name is given, so SpaceItemDecoration
     * then adds no offsets.
     */
    private int paddingDimens;

    private GSClassifyListPresenter gsClassifyListPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null)
            classifyTable = getArguments().getString(EXTRA_CLASSIFY_TYPE);

        if (StringUtils.isEmpty(classifyTable)) {
            ToastUtils.createToast()
                    .show(getContext(), R.string.app_error);
            setLoadingStatus(1);
        } else {
            // Half the dimension pads the list and half pads every side of each cell. For example,
            // 16 px gives 8 at the list edge plus 8 per cell side, so the outer gaps and the gap
            // between the two columns both come to 16. Integer division drops odd remainders.
            paddingDimens = (int) getResources().getDimension(R.dimen.tutu_classify_layout_padding_start_and_end);
            recyclerView.setPadding(paddingDimens / 2, 0, paddingDimens / 2, 0);
            gsClassifyListPresenter = new GSClassifyListPresenter(this);
            gsClassifyListPresenter.getGSClassifyList(getClassifyTableName(), 0);
        }

    }

    @Override
    protected void setRecyclerViewLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The decoration reads paddingDimens each time offsets are computed, not when it is added.
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
    }

    protected String getClassifyTableName() {
        return classifyTable;
    }


    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        super.bindData(fragmentListNetBean);
        // Old rows are removed on page 1 only if items exist, so a first load into an empty grid
        // skips both clearing and refreshComplete.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (fragmentListNetBean.currentPage == 1) {
                ptrClassicFrameLayout.refreshComplete();
                recyclerViewAdapter.removeAllData();
            }
        }

        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load-more ends once the grid holds dataCount items, for example 40 items held with
        // dataCount 40.
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        gsClassifyListPresenter.getGSClassifyList(getClassifyTableName(), 1);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        gsClassifyListPresenter.getGSClassifyList(getClassifyTableName(), 0);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        gsClassifyListPresenter.getGSClassifyList(getClassifyTableName(), 2);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = paddingDimens / 2;
            outRect.right = paddingDimens / 2;
            outRect.top = paddingDimens / 2;
            outRect.bottom = paddingDimens / 2;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No presenter was created without a table name.
        if (gsClassifyListPresenter != null) {
            gsClassifyListPresenter.cancelAllRequest();
        }
    }
}

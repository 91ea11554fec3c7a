/*
 * Lists the current user's forum posts, with pull-to-refresh and paging, through
 * ForumListPresenter and its IForumListView callbacks. Fetches use mode 0 for the first load and
 * retries, 1 for pull-to-refresh and 2 for load-more. An empty-state view is hidden while loading
 * or after an error, and it is shown only when a merged result leaves the list empty. Presenter
 * requests are cancelled in onDestroy.
 */
package com.bratavio.rabbit.app.ui.user;

import android.os.Bundle;
import android.view.View;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.ForumListPresenter;
import com.bratavio.rabbit.app.mvp.view.IForumListView;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.ForumListNetResult;

public class MyPostFragment extends BaseListFragment implements View.OnClickListener, IForumListView {
    private ForumListPresenter forumListPresenter;
    private View haveNotPostView;

    public static MyPostFragment newInstance() {
        return new MyPostFragment();
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        forumListPresenter = new ForumListPresenter(this);
        findViewById(R.id.tutu_my_post_widget_back).setOnClickListener(this);
        haveNotPostView = findViewById(R.id.tutu_my_post_have_not);
        // The empty-state view stays hidden until the first result is bound.
        haveNotPostView.setVisibility(View.GONE);
        // Load-more is off until the first page decides whether more pages exist.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        forumListPresenter.getMyPostList(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_post_layout;
    }

    @Override
    public void onLoadMoreRequested() {
        forumListPresenter.getMyPostList(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        forumListPresenter.getMyPostList(1);
    }

    @Override
    public void onRetry(Object tag) {
        forumListPresenter.getMyPostList(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_my_post_widget_back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        forumListPresenter.cancelAllRequest();
    }

    @Override
    public void showGetForumListProgress() {
        // The empty-state view is hidden for the duration of the load.
        haveNotPostView.setVisibility(View.GONE);
        setLoadingStatus(0);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void getForumListError(String errorInfo) {
        haveNotPostView.setVisibility(View.GONE);
        showLoadListError(errorInfo);
    }

    @Override
    public void bindForumList(ForumListNetResult forumListNetResult) {
        // Page 1 stops the pull animation and drops the old rows, so the refreshed list replaces
        // them.
        if (forumListNetResult.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }
        if (forumListNetResult.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(forumListNetResult.getForumPostListHelpers());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // This test uses the size of the page just received, not the total. A page of 30 posts
        // keeps load-more on, while a page of 18 turns it off.
        if (forumListNetResult.getForumPostListHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // After merging, the empty-state view shows only if no rows remain.
        haveNotPostView.setVisibility(recyclerViewAdapter.getAdapterList().size() > 0 ? View.GONE : View.VISIBLE);
    }
}

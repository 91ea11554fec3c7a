/*
 * Lists the user's feedback entries, with pull-to-refresh and paging, through FeedbackPresenter,
 * which reports back via the IFeedbackView methods. Fetches use mode 0 for the first load and
 * retries, 1 for pull-to-refresh and 2 for load-more. The fragment is registered on the default
 * EventBus from initConfigure until onDestroy, and a suggestion-type FeedbackEvent triggers an
 * automatic refresh. bindFeedbackHelper merges each result page into the adapter and decides
 * whether more pages can load. Tapping an entry opens its detail fragment, and the write button
 * opens the suggestion form.
 */
package com.bratavio.rabbit.app.ui.user;

import android.os.Bundle;
import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.FeedbackListHelper;
import com.bratavio.rabbit.app.mvp.presenter.FeedbackPresenter;
import com.bratavio.rabbit.app.mvp.view.IFeedbackView;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.ui.user.feedback.FeedbackDetailFragment;
import com.bratavio.rabbit.app.ui.user.feedback.WriteSuggestionFragment;
import com.bratavio.rabbit.app.uibean.FeedbackNetResult;
import com.bratavio.rabbit.market.activity.TutuUserCenterActivity;
import com.bratavio.rabbit.market.event.FeedbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackMainFragment extends BaseListFragment implements View.OnClickListener, IFeedbackView {
	private FeedbackPresenter feedbackPresenter;
	private View nothingView;
	
	@Override
	protected void initConfigure(Bundle bundle) {
		super.initConfigure(bundle);
		// Registration must be paired with the unregister in onDestroy, or the bus keeps
		// delivering events to a destroyed fragment.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void initView(Bundle bundle) {
		super.initView(bundle);
		feedbackPresenter = new FeedbackPresenter(this);
		findViewById(R.id.tutu_feed_back_widget_back).setOnClickListener(this);
		findViewById(R.id.tutu_feed_back_click).setOnClickListener(this);
		nothingView = findViewById(R.id.tutu_feed_back_not_have);
		
		// Load-more is switched off before the first page arrives, so the footer cannot start a
		// second request in parallel.
		setLoadingStatus(2);
		mLoadMoreWrapper.setLoadMoreStatusEmpty();
		feedbackPresenter.getFeedbackList(0);
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.tutu_feedback_main_layout;
	}
	
	@Subscribe
	public void onFeedbackSendEvent(FeedbackEvent feedbackEvent) {
		if (feedbackEvent != null) {
			// Only suggestion-type events refresh this list, and other feedback types are ignored.
			if (StringUtils.isEquals(feedbackEvent.getFeedbackType(), FeedbackEvent.FEEDBACK_TYPE_SUGGESTION)) {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}
	}
	
	public void setContentStatus() {
		// The empty-state view appears only when the adapter holds no rows at all.
		nothingView.setVisibility(recyclerViewAdapter.getAdapterList().size() == 0 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onLoadMoreRequested() {
		super.onLoadMoreRequested();
		feedbackPresenter.getFeedbackList(2);
	}
	
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		feedbackPresenter.getFeedbackList(1);
	}
	
	@Override
	public void onRetry(Object tag) {
		feedbackPresenter.getFeedbackList(0);
	}
	
	@Override
	public void onItemClick(View view, ViewHolder holder, int position) {
		super.onItemClick(view, holder, position);
		if (holder.getItemViewType() == R.layout.tutu_feedback_list_item_layout) {
			// The row's view type was checked above, which makes the cast safe. The entry's id is
			// handed to the detail fragment as "feedback_id".
			FeedbackListHelper feedbackListHelper = (FeedbackListHelper) recyclerViewAdapter.getAdapterList().get(position);
			Bundle bundle = new Bundle();
			bundle.putString("feedback_id", feedbackListHelper.getId());
			((TutuUserCenterActivity)getActivity()).gotoFragment(new FeedbackDetailFragment(), null, bundle);
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tutu_feed_back_widget_back) {
			getActivity().onBackPressed();
		}else if (view.getId() == R.id.tutu_feed_back_click) {
			((TutuUserCenterActivity)getActivity()).gotoFragment(new WriteSuggestionFragment(), null);
		}
	}
	
	@Override
	public void showGetFeedbackProgress() {
		setLoadingStatus(0);
	}
	
	@Override
	public void hideGetFeedbackProgress() {
		setLoadingStatus(2);
	}
	
	@Override
	public void getFeedbackError(String errorInfo) {
		// On error, the empty-state view is updated first, then the base class shows the error
		// text.
		setContentStatus();
		showLoadListError(errorInfo);
	}
	
	@Override
	public void bindFeedbackHelper(FeedbackNetResult feedbackNetResult) {
		setLoadingStatus(2);
		// Page 1 answers an initial load or a refresh. It stops the pull animation and clears the
		// old rows, so that new data replaces them instead of being appended.
		if (feedbackNetResult.getCurrentPage() == 1) {
			ptrClassicFrameLayout.refreshComplete();
			if (recyclerViewAdapter.getItemCount() > 0) {
				recyclerViewAdapter.removeAllData();
			}
		}
		if (feedbackNetResult.getFeedbackList().size() > 0) {
			recyclerViewAdapter.addAdapterData(feedbackNetResult.getFeedbackList());
		}
		mLoadMoreWrapper.setLoadMoreStatusNormal();
		// Paging stops when fewer than 30 rows are held in total, or when every row the server
		// counts has been loaded. For example, with a count of 45, the first page of 30 keeps
		// paging on, and after the next 15 rows 45 >= 45 turns it off.
		if (recyclerViewAdapter.getAdapterList().size() < 30 || recyclerViewAdapter.getAdapterList().size() >= feedbackNetResult.getDataCount()) {
			mLoadMoreWrapper.setLoadMoreStatusEmpty();
		}
		setContentStatus();
	}
	
	@Override
	public void showSubmitFeedbackProgress() {
	
	}
	
	@Override
	public void submitFeedbackError(String errorInfo) {
	
	}
	
	@Override
	public void submitFeedbackSuccess() {
	
	}
}

/*
 * Paged notification list shared by the app, forum and system tabs; each subclass only supplies
 * the type string that getNotifyType returns. initView creates the presenter and asks for the
 * first page. Pull-to-refresh, load-more and retry each call getNotify with the same type and a
 * mode code: 0 for the initial load or retry, 1 for refresh, 2 for load-more. The presenter
 * reports back through the INotifyView callbacks. bindNotify merges each page into the adapter,
 * and onDestroy cancels the presenter's requests.
 */
package com.bratavio.rabbit.app.ui.notify;

import android.os.Bundle;
import android.view.View;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppNotifyHelper;
import com.bratavio.rabbit.app.mvp.presenter.NotifyPresenter;
import com.bratavio.rabbit.app.mvp.view.INotifyView;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.app.uibean.NotifyNetResult;
import com.bratavio.rabbit.market.activity.TutuNotifyMessageDetailActivity;
import com.bratavio.rabbit.market.event.NotifyNumEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BasicNotifyFragment extends BaseListFragment
        implements INotifyView{

    /**
     * Created in initView; every request and the cancel in onDestroy go through it, so none of
     * them may run before initView.
     */
    private NotifyPresenter notifyPresenter;

    @Override
    protected void initView(Bundle saveInstance) {
        super.initView(saveInstance);
        notifyPresenter = new NotifyPresenter(this);
        // Load-more stays off until bindNotify has data, so the footer cannot ask for page 2
        // before page 1 has arrived.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        notifyPresenter.getNotify(getNotifyType() , 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        notifyPresenter.getNotify(getNotifyType() , 1);
    }

    @Override
    public void onLoadMoreRequested() {
        notifyPresenter.getNotify(getNotifyType() , 2);
    }

    @Override
    public void onRetry(Object tag) {
        notifyPresenter.getNotify(getNotifyType() , 0);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Only rows built from the notification item layout open the detail page; clicks on other
        // row types stop after the superclass handling.
        if(holder.getItemViewType() == R.layout.tutu_app_notify_item_layout){
            // The click position indexes the adapter list directly, so this assumes rows of this
            // layout sit at the same index in getAdapterList.
            AppNotifyHelper appNotifyHelper = (AppNotifyHelper)recyclerViewAdapter
                    .getAdapterList()
                    .get(position);
            TutuNotifyMessageDetailActivity.
                    StartMessageDetailActivity(getActivity() ,
                            appNotifyHelper.getMsgId() ,
                            appNotifyHelper.getNotifyPlate());
        }
    }

    /**
     * 获取推送类型
     */
    public abstract String getNotifyType();


    @Override
    public void showGetNotifyProgress() {
        // Loading state code 0 shows the request in progress; hideGetNotifyProgress switches to
        // code 2 when it ends.
        setLoadingStatus(0);
    }

    @Override
    public void hideGetNotifyProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void bindNotify(NotifyNetResult result) {
        // Page 1 (or lower) stands for a fresh load or a refresh: the pull header is closed and
        // old rows are dropped, so the new page replaces the list instead of being appended.
        if(result.getCurrentPage() <= 1){
            ptrClassicFrameLayout.refreshComplete();
            if(recyclerViewAdapter.getItemCount() > 0){
                recyclerViewAdapter.removeAllData();
            }
        }
        if(result.getNotifyHelpers().size() > 0){
            recyclerViewAdapter.addAdapterData(result.getNotifyHelpers());
        }
        // Load-more is reset to normal, then turned off when a page holds fewer than 30 items; for
        // example, 12 items ends paging, while exactly 30 leaves load-more enabled for the next
        // page.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if(result.getNotifyHelpers().size() < 30){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

        // A NotifyNumEvent is posted after every bind, whatever the page or item count, so
        // EventBus subscribers can refresh their notification counts.
        EventBus.getDefault().post(new NotifyNumEvent());
    }

    @Override
    public void showGetNotifyError(String msg) {
        showLoadListError(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still pending when the fragment is destroyed are cancelled so their callbacks
        // do not touch released views.
        notifyPresenter.cancelAllRequest();
    }
}

/*
 * Shows a batch of game cards from TutuGameGachaPresenter in a horizontal list that settles on one
 * card per swipe. initView builds the list and asks for a batch with 0, and a retry asks the same
 * way; the again button asks with 1 and stays disabled until hideProgress. Results come back
 * through the FragmentListView callbacks: showProgress puts the loading view over the list,
 * bindData swaps in the new cards and shows either the list or the failed state, and errors only
 * toast once cards are shown. Pending requests are cancelled in onDestroy.
 */
package com.bratavio.rabbit.market.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.utils.StatusBarUtil;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.TutuGameGachaPresenter;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.ui.adapter.gamegacha.GameGachaAdapter;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.view.TutuLoadingView;

/**
 * The game gacha: a batch of random game cards, swiped through one at a time (screenshots,
 * score, size, first tag and description; a tap opens the game). "Draw again" asks for a new
 * batch.
 */
public class TutuGameGachaActivity extends BaseActivity implements FragmentListView, View.OnClickListener,
        TutuLoadingView.OnRetryClickListener {

    /**
     * Created at the end of initView, after the list and adapter exist, so its callbacks always
     * find their views.
     */
    private TutuGameGachaPresenter gameGachaPresenter;
    private GameGachaAdapter gameGachaAdapter;
    private RecyclerView recyclerView;
    private TutuLoadingView loadingView;
    /**
     * Disabled while a new batch is requested; only hideProgress enables it again.
     */
    private View againButton;

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_game_gacha_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        View topBar = findViewById(R.id.tutu_game_gacha_top_bar);
        // The bar sits under the status bar; the cards are sized for that (see GameGachaAdapter).
        topBar.setPadding(topBar.getPaddingLeft(), topBar.getPaddingTop() + StatusBarUtil.getStatusBarHeight(this),
                topBar.getPaddingRight(), topBar.getPaddingBottom());
        findViewById(R.id.tutu_game_gacha_back).setOnClickListener(this);
        againButton = findViewById(R.id.tutu_game_gacha_again);
        againButton.setOnClickListener(this);
        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);

        recyclerView = findViewById(R.id.tutu_game_gacha_list);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + StatusBarUtil.getStatusBarHeight(this),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        // A horizontal list with a PagerSnapHelper makes each fling stop on exactly one card.
        // attachToRecyclerView throws if the list already has another fling listener.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        gameGachaAdapter = new GameGachaAdapter(this);
        recyclerView.setAdapter(gameGachaAdapter);

        gameGachaPresenter = new TutuGameGachaPresenter(this);
        // The first load and onRetry pass 0, while the again button passes 1.
        gameGachaPresenter.getGameGacha(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tutu_game_gacha_back) {
            finish();
        } else if (id == R.id.tutu_game_gacha_again) {
            // Turning the button off keeps repeated taps from starting overlapping requests.
            againButton.setEnabled(false);
            gameGachaPresenter.getGameGacha(1);
        }
    }

    @Override
    public void onRetry(Object tag) {
        gameGachaPresenter.getGameGacha(0);
    }

    @Override
    public void showProgress() {
        // INVISIBLE rather than GONE keeps the list's size while the loading view covers it.
        recyclerView.setVisibility(View.INVISIBLE);
        loadingView.show();
    }

    @Override
    public void hideProgress() {
        // The loading view is not dismissed here; bindData or showLoadListError decides whether
        // cards or the failed state come next.
        againButton.setEnabled(true);
    }

    @Override
    public void showError(String message) {
        showLoadListError(message);
    }

    /**
     * With cards shown the failure is only told; with none the failure state offers a retry.
     */
    @Override
    public void showLoadListError(String error) {
        ToastUtils.createToast().show(this, error);
        // A failed draw-again request leaves the current cards in place. Only an empty list falls
        // back to the failed state with its retry.
        if (gameGachaAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            loadingView.setLoadingFailed();
        }
    }

    /**
     * Each batch replaces the cards, starting again at the first.
     */
    @Override
    public void bindData(FragmentListNetBean bean) {
        // appBeanList must not be null, because isEmpty is called on it below.
        gameGachaAdapter.setAdapterData(bean.appBeanList);
        // Without this, the pager would keep the previous batch's position, for example the third
        // card.
        recyclerView.scrollToPosition(0);
        // An empty batch is shown the same way as a failed load, so retry is offered.
        if (bean.appBeanList.isEmpty()) {
            loadingView.setLoadingFailed();
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameGachaPresenter.cancelAllRequest();
    }

    @Override
    public void finish() {
        super.finish();
        // Slides the screen out to the right on every finish, including the back button.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

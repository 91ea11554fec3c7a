/*
 * Shows the VIP page. It loads the plans through VipAmountPresenter as soon as the view is built,
 * and the presenter's progress, result and error callbacks switch between the loading view and the
 * plan list. Each plan is inflated into planLayout, and the plan object is kept as the tag of its
 * buy button. onClick reads that tag and hands the plan id to BillingClient.purchase, whose answer
 * only produces a toast. The VIP status line is read again from SystemShared on every resume.
 */
package com.bratavio.rabbit.market.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.activity.base.BaseActivity;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.VipAmountPresenter;
import com.bratavio.rabbit.app.mvp.view.IVipAmountView;
import com.bratavio.rabbit.app.uibean.VipAmountBean;
import com.bratavio.rabbit.app.view.TutuLoadingView;
import com.market.billing.BillingClient;

/**
 * The VIP page: the user's VIP state and the VIP plans on sale, loaded from the server. Buying a
 * plan goes to the billing service; the VIP state itself only ever comes from the server (the
 * main screen reads it on every resume), never from this page.
 */
public class TutuVipActivity extends BaseActivity implements IVipAmountView, View.OnClickListener,
        TutuLoadingView.OnRetryClickListener, BillingClient.OnPurchaseListener {

    private VipAmountPresenter vipAmountPresenter;
    private TutuLoadingView loadingView;
    private View planContentView;
    private LinearLayout planLayout;
    private TextView emptyView;
    private TextView vipStatusView;
    /**
     * A single billing client serves the page for its whole life, created together with the
     * activity.
     */
    private final BillingClient billingClient = new BillingClient();

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_vip_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        vipAmountPresenter = new VipAmountPresenter(this);
        findViewById(R.id.tutu_vip_widget_back).setOnClickListener(this);
        vipStatusView = findViewById(R.id.tutu_vip_status);
        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        planContentView = findViewById(R.id.tutu_vip_plan_content);
        planLayout = findViewById(R.id.tutu_vip_plan_layout);
        emptyView = findViewById(R.id.tutu_vip_plan_empty);
        // The request starts immediately; showVipAmountProgress hides the plan content until an
        // answer arrives.
        vipAmountPresenter.getVipAmountList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored flag is the one the main screen saves from the server's user details.
        vipStatusView.setText(SystemShared.getValue(getApplicationContext(), "isVip", false)
                ? R.string.vip_tutu : R.string.vip_not_been);
    }

    @Override
    public void showVipAmountProgress() {
        planContentView.setVisibility(View.GONE);
        loadingView.show();
    }

    @Override
    public void bindVipAmount(VipAmountBean vipAmountBean) {
        loadingView.dismiss();
        planContentView.setVisibility(View.VISIBLE);
        // Cleared first, so a retry after a failure does not add the plans twice.
        planLayout.removeAllViews();
        for (VipAmountBean.DataListDTO plan : vipAmountBean.dataList) {
            // Null entries are skipped; if nothing is added, for example a list of only nulls, the
            // empty text is shown instead.
            if (plan != null) {
                planLayout.addView(createPlanView(plan));
            }
        }
        emptyView.setVisibility(planLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * One plan: name, description, price (the discounted price with the full one struck through
     * when the plan is discounted), monthly price, saving, renewal and a buy button.
     */
    private View createPlanView(VipAmountBean.DataListDTO plan) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.tutu_vip_plan_item_layout, planLayout, false);
        ((TextView) itemView.findViewById(R.id.tutu_vip_plan_item_name)).setText(plan.name);
        setTextOrHide(itemView.findViewById(R.id.tutu_vip_plan_item_description), plan.description);

        // A discount needs isDiscount exactly 1 and a non-blank discountAmount. Example:
        // isDiscount 1 with a blank discountAmount shows the full amount and hides the
        // struck-through price.
        boolean discounted = plan.isDiscount != null && plan.isDiscount == 1 && !StringUtils.isBlank(plan.discountAmount);
        TextView priceView = itemView.findViewById(R.id.tutu_vip_plan_item_price);
        TextView originalPriceView = itemView.findViewById(R.id.tutu_vip_plan_item_original_price);
        priceView.setText(price(discounted ? plan.discountAmount : plan.amount, plan.unit));
        if (discounted) {
            originalPriceView.setText(price(plan.amount, plan.unit));
            // The OR keeps the view's existing paint flags and adds only the strike-through.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setVisibility(View.VISIBLE);
        } else {
            originalPriceView.setVisibility(View.GONE);
        }
        // A blank monthly price passes null, which hides the line; the same applies to saving and
        // renewal.
        setTextOrHide(itemView.findViewById(R.id.tutu_vip_plan_item_monthly_price), StringUtils.isBlank(plan.monthlyPrice)
                ? null : getString(R.string.tutu_vip_monthly_price) + price(plan.monthlyPrice, plan.unit));
        setTextOrHide(itemView.findViewById(R.id.tutu_vip_plan_item_save), StringUtils.isBlank(plan.saveAmount)
                ? null : getString(R.string.tutu_vip_save) + price(plan.saveAmount, plan.unit));
        setTextOrHide(itemView.findViewById(R.id.tutu_vip_plan_item_renew), plan.autoDeduction != null && plan.autoDeduction == 1
                ? getString(R.string.tutu_vip_auto_renew) : null);

        View buyView = itemView.findViewById(R.id.tutu_vip_plan_item_buy);
        // The plan rides on the button's tag, so the single onClick can tell which plan was
        // chosen.
        buyView.setTag(plan);
        buyView.setOnClickListener(this);
        return itemView;
    }

    private static String price(String amount, String unit) {
        // Example: "9.99" with unit "USD" gives "9.99 USD"; with a blank unit it gives just
        // "9.99".
        return StringUtils.isBlank(unit) ? amount : amount + " " + unit;
    }

    private static void setTextOrHide(TextView view, String text) {
        view.setText(text);
        // Blank text hides the view, so an empty field leaves no gap in the plan card.
        view.setVisibility(StringUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getVipAmountError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        planContentView.setVisibility(View.GONE);
        // The failed state offers a retry, which arrives in onRetry and requests the list again.
        loadingView.setLoadingFailed();
    }

    @Override
    public void onRetry(Object tag) {
        vipAmountPresenter.getVipAmountList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_vip_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_vip_plan_item_buy && v.getTag() instanceof VipAmountBean.DataListDTO) {
            VipAmountBean.DataListDTO plan = (VipAmountBean.DataListDTO) v.getTag();
            // The plan's numeric id, as a string, is the product id given to billing.
            billingClient.purchase(this, String.valueOf(plan.id), this);
        }
    }

    /**
     * The billing answer. An unpaid purchase changes nothing; a paid one is only told, since the
     * server alone grants VIP and the main screen reads it again on resume.
     */
    @Override
    public void onPurchaseResult(String productId, boolean paid) {
        ToastUtils.createToast().show(getContext(), paid ? R.string.tutu_vip_paid : R.string.tutu_vip_unpaid);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vipAmountPresenter.cancelAllRequest();
    }
}

/*
 * Shows one app as a card, built from a ListAppBean that newInstance stores in the fragment
 * arguments under "app_info". initView reads that bean back, looks up every view and then fills
 * them, so the lookups must come before binding. Tapping the card body or its description logs an
 * analytics event and opens the app detail screen. Tapping the category label opens an app list
 * keyed by the first tag and the category code. Without arguments the bean stays null and nothing
 * is bound.
 */
package com.bratavio.rabbit.app.ui.special;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aizhi.android.fragment.base.BaseFragment;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.view.downloadview.DownloadButton;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;
import com.bratavio.rabbit.market.activity.TutuListAppActivity;
import com.umeng.analytics.MobclickAgent;

public class SpecialCardFragment extends BaseFragment implements View.OnClickListener {

    private ListAppBean listAppBean;

    private ImageView headerImageView;
    private TextView titleView;
    private TextView sizeView;
    private DownloadButton downloadButton;
    private TextView starView;
    private TextView categoryView;
    private TextView descView;

    /**
     * Passing the bean through arguments lets the system rebuild the fragment with the same data.
     */
    public static SpecialCardFragment newInstance(ListAppBean listAppBean) {
        SpecialCardFragment specialCardFragment = new SpecialCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("app_info", listAppBean);
        specialCardFragment.setArguments(bundle);
        return specialCardFragment;
    }

    @Override
    protected void initView(Bundle bundle) {
        // Must run first, because bindListAppInfo at the end of this method reads the field it
        // sets.
        getListAppInfo();
        findViewById(R.id.tutu_special_app_card_layout).setOnClickListener(this);
        titleView = findViewById(R.id.tutu_special_app_card_title);
        downloadButton = findViewById(R.id.tutu_special_app_card_download);
        // The download button is handed the hosting activity.
        downloadButton.setActivity(getActivity());
        headerImageView = findViewById(R.id.tutu_special_app_card_image);
        starView = findViewById(R.id.tutu_special_app_card_score);
        StringUtils.setTextViewDINMediumTypeface(starView);
        categoryView = findViewById(R.id.tutu_special_app_card_category);
        sizeView = findViewById(R.id.tutu_special_app_card_size);
        StringUtils.setTextViewDINMediumTypeface(sizeView);
        descView = findViewById(R.id.tutu_special_app_card_desc);
        descView.setOnClickListener(this);
        // Runs last, since it writes into every view found above.
        bindListAppInfo();
    }

    private void getListAppInfo() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            listAppBean = bundle.getParcelable("app_info");
        }
    }

    private void bindListAppInfo() {
        if (listAppBean != null) {
            // The bean is attached as the button's tag before resetStatus is called.
            downloadButton.setTag(listAppBean);
            downloadButton.resetStatus();
            titleView.setText(listAppBean.getAppName());
            starView.setText(listAppBean.getScore());
            // The first app tag is the category label, and it is also the list title on click.
            // With no tags the label is blank.
            categoryView.setText(listAppBean.getAppTags().isEmpty() ? "" : "# " + listAppBean.getAppTags().get(0));
            // The byte count from getFileSize is converted by StringUtils.bytes2kb before it is
            // shown.
            sizeView.setText(StringUtils.bytes2kb(listAppBean.getFileSize()));
            descView.setText(listAppBean.getDesc());
            // The category listener is registered only when a bean exists, so with no bean, taps
            // on the label are ignored.
            categoryView.setOnClickListener(this);
            // The cover is loaded only for a non-blank URL. The corner radius comes from a
            // dimension resource in pixels. The load runs inside the
            // ImageController.getImageStatus callback, with a background drawable as placeholder.
            if (!StringUtils.isBlank(listAppBean.getCoverUrl())) {
                int round = getResources().getDimensionPixelOffset(R.dimen.tutu_special_card_head_round);
                ImageController.getImageStatus(getContext(), () -> {
                    ImageDisplay.getImageDisplay().displayRoundImage(headerImageView, round, 3, listAppBean.getCoverUrl(), R.drawable.tutu_special_app_card_image_background);
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_special_app_card_category) {
            // With no category code or no tag, tapping the category does nothing.
            if (!StringUtils.isEmpty(listAppBean.getCategoryCode()) && !listAppBean.getAppTags().isEmpty()) {
                TutuListAppActivity.startAppListActivity(getActivity(), listAppBean.getAppTags().get(0), listAppBean.getCategoryCode(), "code_category");
            }
        } else if (view.getId() == R.id.tutu_special_app_card_layout
                || view.getId() == R.id.tutu_special_app_card_desc) {
            // The analytics event is sent before the detail screen opens, for taps on both the
            // card body and the description.
            MobclickAgent.onEvent(getActivity(), "tutu3_event_102");
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), listAppBean);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_special_detail_app_card_layout;
    }

}

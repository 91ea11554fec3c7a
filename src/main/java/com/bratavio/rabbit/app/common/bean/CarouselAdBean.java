/*
 * Models one of the market's own carousel adverts and binds it to a banner page. formatJsonTutu
 * reads the advert keys. getItemType gives every such advert the same page type. onBind loads the
 * rounded image only when image loading is allowed and an address is present, and otherwise shows
 * the default icon.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.ImageView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;

import org.json.JSONObject;

/**
 * One page of a list's banner carousel: an advert of the market itself that points at a special.
 * Its image fills the page; a tap opens the special (see SpecialInfoBean.createHelper).
 */
public class CarouselAdBean implements IAdapterHelper {

    /**
     * Page type of the market's own adverts in CarouseAdAdapter: the tutu_carouse_ad_layout page.
     */
    public static final int TYPE_TUTU_AD = 1;

    /**
     * The fields stay null until formatJsonTutu receives a non-null object; a missing key reads as
     * an empty string.
     */
    private String advertId;
    private String advertTitle;
    private String advertDescribe;
    private String advertImage;

    /**
     * Reads an advert of the market's own ad list (adList).
     */
    public void formatJsonTutu(JSONObject json) {
        if (json != null) {
            advertId = json.optString("advertId");
            advertTitle = json.optString("advertTitle");
            advertDescribe = json.optString("advertDescribe");
            advertImage = json.optString("advertImage");
        }
    }

    public String getAdvertId() {
        return advertId;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    public String getAdvertDescribe() {
        return advertDescribe;
    }

    public String getAdvertImage() {
        return advertImage;
    }

    @Override
    public int getItemType() {
        // Every instance returns the same type, so all of this bean's pages share one layout.
        return TYPE_TUTU_AD;
    }

    @Override
    public void onBind(AdapterHolder holder) {
        final ImageView imageView = holder.getView(R.id.tutu_carouse_ad_image);
        // The title doubles as the image's content description for accessibility services.
        imageView.setContentDescription(advertTitle);
        // The image is loaded only when TutuConstants.isLoadImage allows it for this context and
        // the address is not blank; either check failing leads to the default icon below.
        if (TutuConstants.isLoadImage(holder.mContext) && !StringUtils.isBlank(advertImage)) {
            // The corner radius comes from a dimension resource in pixels, so it scales with
            // screen density.
            final int radius = holder.mContext.getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayRoundImage(imageView, radius, advertImage, R.mipmap.list_default_icon));
        } else {
            // The default icon is set only on this path, not before the load, so a reused page
            // keeps its old image until the new load replaces it.
            imageView.setImageResource(R.mipmap.list_default_icon);
        }
    }
}

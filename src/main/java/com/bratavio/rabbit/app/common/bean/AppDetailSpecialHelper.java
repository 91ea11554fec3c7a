/*
 * Turns a special's JSON into a card model and binds it to a detail-page row with a title and a
 * rounded picture. formatJson lets SpecialInfoBean read the shared keys first, then reads the
 * three link keys this card adds. onBind sets the title, resets the picture to the placeholder,
 * and then requests the detail icon, or the small icon when the detail icon is blank.
 */
package com.bratavio.rabbit.app.common.bean;

import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONObject;

/**
 * A special related to an app, shown as a card in the detail page's specials strip. Besides the
 * special's own fields it says what a tap opens: a web link ("url", opened in the app when the
 * link type is "inner_url"), another app ("app", whose id is the special id) or the special.
 */
public class AppDetailSpecialHelper extends SpecialInfoBean implements IMulTypeHelper {

    /**
     * The link fields start as empty strings and change only when formatJson gets a non-null
     * object. A key missing from that object also reads as an empty string, so the getters below
     * do not return null.
     */
    private String specialType = "";
    private String urlType = "";
    private String linkUrl = "";

    public AppDetailSpecialHelper() {
    }

    @Override
    public void formatJson(JSONObject jsonObject) {
        // The parent parse runs before the null check, so SpecialInfoBean is always handed the
        // object, even a null one; the check below guards only this class's own keys.
        super.formatJson(jsonObject);
        if (jsonObject != null) {
            specialType = jsonObject.optString("specialType");
            urlType = jsonObject.optString("urlType");
            linkUrl = jsonObject.optString("linkUrl");
        }
    }

    /**
     * "url", "app" or the plain special type.
     */
    public String getSpecialType() {
        return specialType;
    }

    /**
     * "inner_url" for a link opened inside the app; anything else opens the browser.
     */
    public String getUrlType() {
        return urlType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_detail_special_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_app_detail_special_item_title, getTitle());
        final ImageView imageView = holder.getView(R.id.tutu_app_detail_special_item_image);
        // The placeholder is set before any load, so a reused row does not keep the previous
        // card's picture while the new one is pending.
        imageView.setImageResource(R.drawable.tutu_app_shot_placeholder);
        // The wide detail picture suits the card; the small icon is the fallback.
        final String image = !StringUtils.isBlank(getDetailIcon()) ? getDetailIcon() : getIcon();
        // When both pictures are blank, no load is requested and the placeholder stays.
        if (!StringUtils.isBlank(image)) {
            // The load is passed to ImageController.getImageStatus as a callback rather than run
            // here; 8 is the corner radius given to displayRoundImage.
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                    .displayRoundImage(imageView, 8, image, R.drawable.tutu_app_shot_placeholder));
        }
    }
}

/*
 * Adds list-row behaviour to the topic bean. FormatJson builds an instance from JSON,
 * getItemLayoutId names the row layout, and onBind writes the title, app count, view count, saving
 * amount and detail image into that row.
 */
package com.bratavio.rabbit.app.common.bean;

import android.os.Parcelable;
import android.widget.ImageView;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONObject;

public class SpecialInfoHelper extends SpecialInfoBean implements Parcelable, IMulTypeHelper {

    public static SpecialInfoHelper FormatJson(JSONObject object) {
        SpecialInfoHelper specialInfoHelper = new SpecialInfoHelper();
        specialInfoHelper.formatJson(object);
        return specialInfoHelper;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_special_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {

        holder.setText(R.id.tutu_special_title, getTitle());
        // The app count text is the raw count followed by a string resource, so "12" becomes "12"
        // plus the resource text. A null count is shown as "null".
        holder.setText(R.id.tutu_special_app_count, getAppCount() + holder.getConvertView().getContext().getString(R.string.tutu_spacial_app_count));
        holder.setText(R.id.tutu_special_show_count, getViewCount());
        ImageView imageView = holder.getView(R.id.tutu_spacial_item_icon);
        //节省金额的显示
        if (StringUtils.isEmpty(getSaveMoney())
                || StringUtils.isEquals(getSaveMoney(), "0")) {
            // Hidden when the amount is empty or exactly "0", which formatJson stores when
            // saveMoney is absent. Any other string, such as "0.0", is shown as it is.
            holder.setVisible(R.id.tutu_spacial_cost_root_layout, false);
        } else {
            holder.setVisible(R.id.tutu_spacial_cost_root_layout, true);
            holder.setText(R.id.tutu_special_cost_money, getSaveMoney());
        }

        // Loads the detail icon, not the list icon, and only when TutuConstants.isLoadImage allows
        // it and the URL is not blank. Otherwise the image view is left as it was.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext())) {
            if (!StringUtils.isBlank(getDetailIcon())) {
                ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(imageView, 20, 3, getDetailIcon(), 0));
            }
        }
    }
}

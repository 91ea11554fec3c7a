/*
 * Binds each CountryFlagBean to a list row: its name, its area code with a leading plus, its
 * position and a flag image. Row clicks go to the item button listener together with the bean.
 */
package com.bratavio.rabbit.app.ui.adapter.country;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.ui.base.CommonAdapter;
import com.aizhi.android.ui.base.ViewHolder;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CountryFlagBean;
import com.bratavio.rabbit.app.core.ImageController;

public class MobileCountryAdapter extends CommonAdapter<CountryFlagBean> {

    public MobileCountryAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void convert(ViewHolder holder, CountryFlagBean bean, int position) {
        TextView tvName = holder.getView(R.id.tutu_country_name);
        TextView tvCode = holder.getView(R.id.tutu_country_area_code);
        TextView tvPosition = holder.getView(R.id.tutu_country_position);
        tvName.setText(bean.getCountryName());
        tvCode.setText("+" + bean.getAreaCode());
        // Concatenating with an empty string passes setText a String, so a numeric value is shown
        // as text and not taken as a string resource id.
        tvPosition.setText("" + bean.getPosition());

        ImageView flagView = holder.getView(R.id.tutu_country_national_flag);
        // The default flag is set first, so a reused row never keeps the previous country's flag
        // when the new flag is blank or still loading.
        flagView.setImageResource(R.drawable.tutu_country_national_flag_default_icon);
        if (!StringUtils.isBlank(bean.getNationalFlag())) {
            // The image load is handed to ImageController.getImageStatus as a callback rather than
            // run here.
            ImageController.getImageStatus(holder.getConvertView().getContext(), () ->
                    ImageDisplay.getImageDisplay().displayImage(flagView,
                            bean.getNationalFlag(), R.drawable.tutu_country_national_flag_default_icon));
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so a listener set after binding still
                // receives the click.
                OnItemButtonClickListener<CountryFlagBean> listener = getOnItemButtonClickListener();
                if (listener != null)
                    listener.onItemButtonClick("", bean);
            }
        });
    }

    @Override
    public void updateItem(ViewHolder holder) {

    }
}

/*
 * Models one country of the area-code list and binds it to a row with name, "+code" and flag.
 * formatJson stores the row's list position along with the parsed keys. getSection turns the sort
 * key into the letter the list is grouped by. firstSection is left for the picker to fill in
 * through its setter. The object is Parcelable, and all six fields are written and read back in
 * one fixed order.
 */
package com.bratavio.rabbit.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.core.ImageController;

import org.json.JSONObject;

/**
 * One country of the area-code list: its name, phone area code, flag and the letter key the list
 * is sorted and indexed by.
 */
public class CountryFlagBean implements IMulTypeHelper, Parcelable {

    /**
     * Recreates a base bean from a Parcel. CountryHelper has its own CREATOR, so its rows come
     * back as that subclass.
     */
    public static final Creator<CountryFlagBean> CREATOR = new Creator<CountryFlagBean>() {
        @Override
        public CountryFlagBean createFromParcel(Parcel source) {
            return new CountryFlagBean(source);
        }

        @Override
        public CountryFlagBean[] newArray(int size) {
            return new CountryFlagBean[size];
        }
    };

    /**
     * The index given to formatJson.
     */
    private int position;
    private String countryName;
    private String areaCode;
    private String nationalFlag;
    private String countryNum;
    /**
     * The position of the first row of this row's letter section. It is never parsed from JSON,
     * only set through the setter or restored from a Parcel, and it is 0 until then.
     */
    private int firstSection;

    public CountryFlagBean() {
    }

    /**
     * The read order must match writeToParcel field for field.
     */
    protected CountryFlagBean(Parcel in) {
        position = in.readInt();
        countryName = in.readString();
        areaCode = in.readString();
        nationalFlag = in.readString();
        countryNum = in.readString();
        firstSection = in.readInt();
    }

    /**
     * Reads "countryName", "areaCode", "nationalFlag" and "countryNum" (the sort key).
     */
    public void formatJson(int position, JSONObject jsonObject) {
        // The position is stored even when the object is null, so an empty entry still keeps its
        // index.
        setPosition(position);
        if (jsonObject != null) {
            countryName = jsonObject.optString("countryName");
            areaCode = jsonObject.optString("areaCode");
            nationalFlag = jsonObject.optString("nationalFlag");
            countryNum = jsonObject.optString("countryNum");
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public String getCountryNum() {
        return countryNum;
    }

    /**
     * The upper-case first letter of the sort key, as a char code.
     */
    public int getSection() {
        // An empty sort key gives '#'. Otherwise the first character is upper-cased: for example,
        // "cn" gives 'C', returned as the int 67. The result is meant to be cast back to char for
        // display.
        return StringUtils.isEmpty(countryNum) ? '#' : Character.toUpperCase(countryNum.charAt(0));
    }

    public int getFirstSection() {
        return firstSection;
    }

    public void setFirstSection(int firstSection) {
        this.firstSection = firstSection;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_country_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_country_name, countryName);
        // The area code gets a "+" prefix; for example, "86" shows as "+86".
        holder.setText(R.id.tutu_country_area_code, "+" + areaCode);
        ImageView flag = holder.getView(R.id.tutu_country_national_flag);
        // The default flag is set first, so a reused row or a blank flag address never shows
        // another country's flag.
        flag.setImageResource(R.drawable.tutu_country_national_flag_default_icon);
        if (!StringUtils.isBlank(nationalFlag)) {
            // The context is taken from the row's convert view, not from the holder's context
            // field as in the other helpers.
            ImageController.getImageStatus(holder.getConvertView().getContext(), () -> ImageDisplay.getImageDisplay()
                    .displayImage(flag, nationalFlag, R.drawable.tutu_country_national_flag_default_icon));
        }
        // The country is tagged on the click view itself, and clicks on that view go to the
        // adapter's click handling, which can read the country back.
        holder.getView(R.id.tutu_country_item_click_view).setTag(this);
        holder.setViewClick(R.id.tutu_country_item_click_view);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same order as the Parcel constructor; firstSection is included, so a restored list
        // keeps its headings.
        dest.writeInt(position);
        dest.writeString(countryName);
        dest.writeString(areaCode);
        dest.writeString(nationalFlag);
        dest.writeString(countryNum);
        dest.writeInt(firstSection);
    }
}

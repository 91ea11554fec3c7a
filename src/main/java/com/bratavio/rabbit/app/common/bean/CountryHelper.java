/*
 * Extends the country row with a letter heading. It uses its own layout, binds the base row first,
 * then sets the heading letter from getSection and shows it only on the section's first row. It
 * needs its own CREATOR so that unparcelling gives back this subclass.
 */
package com.bratavio.rabbit.app.common.bean;

import android.os.Parcel;
import android.view.View;

import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

/**
 * A country row of the country picker: the area-code row of {@link CountryFlagBean} under a
 * letter heading. The heading shows on the first row of its letter, that is when the row's
 * position equals the first position of its section (both set by the picker after sorting).
 */
public class CountryHelper extends CountryFlagBean {

    /**
     * Without this CREATOR, rows read back from a Parcel would be base CountryFlagBean objects
     * with the heading-less layout.
     */
    public static final Creator<CountryHelper> CREATOR = new Creator<CountryHelper>() {
        @Override
        public CountryHelper createFromParcel(Parcel source) {
            return new CountryHelper(source);
        }

        @Override
        public CountryHelper[] newArray(int size) {
            return new CountryHelper[size];
        }
    };

    public CountryHelper() {
    }

    protected CountryHelper(Parcel in) {
        // It adds no fields, so the parent reads the whole Parcel.
        super(in);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_country_list_section_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The parent binds name, code, flag and click first, then this method adds the heading to
        // the same holder.
        super.onBind(holder);
        // Example: in a section whose first position is 3, row 3 shows its letter and rows 4 and
        // after hide it.
        boolean firstOfSection = getPosition() == getFirstSection();
        // The letter is set even on rows where it is hidden, so a row that becomes the first of
        // its section after rebinding needs no other change.
        holder.setText(R.id.tutu_country_section_letter, String.valueOf((char) getSection()));
        holder.getView(R.id.tutu_country_section_letter).setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
    }
}

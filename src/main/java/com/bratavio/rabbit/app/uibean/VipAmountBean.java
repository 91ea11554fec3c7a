/*
 * Gson mapping for VIP price options, a dataList of DataListDTO entries. @SerializedName maps
 * snake_case JSON keys onto the camelCase fields, and the other fields match their JSON keys by
 * name. The Integer fields are boxed, so an absent key leaves them null rather than 0. Amounts are
 * kept as strings.
 */
package com.bratavio.rabbit.app.uibean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipAmountBean {

    public List<DataListDTO> dataList;

    public static class DataListDTO {
        public String name;
        public String description;
        public String unit;
        public Integer id;
        public Integer duration;
        public String amount;
        @SerializedName("save_amount")
        public String saveAmount;
        @SerializedName("auto_deduction")
        public Integer autoDeduction;
        @SerializedName("is_discount")
        public Integer isDiscount;
        @SerializedName("discount_amount")
        public String discountAmount;
        @SerializedName("monthly_price")
        public String monthlyPrice;
    }
}

/*
 * Builds the texts for permission prompts as PermissionsUtil.TipInfo objects, each from four
 * string resources resolved against the given context: the shared tutu_permission_tips string, a
 * second string that differs per method, then the shared tutu_permission_nav_cancel and
 * tutu_permission_nav_setting strings. Each call creates a new TipInfo, and the context must not
 * be null because every string is looked up through it.
 */
package com.bratavio.rabbit.common.permission;

import android.content.Context;

import com.bratavio.rabbit.R;

public class PermissionAlertInfo {

    public static PermissionsUtil.TipInfo getCameraTipInfo(Context context) {
        return new PermissionsUtil.TipInfo(
                context.getString(R.string.tutu_permission_tips),
                context.getString(R.string.tutu_camera_permission_request),
                context.getString(R.string.tutu_permission_nav_cancel),
                context.getString(R.string.tutu_permission_nav_setting));
    }

    /**
     * Second string is tutu_need_permission; the other three match every other method here.
     */
    public static PermissionsUtil.TipInfo getNeedTipInfo(Context context) {
        return new PermissionsUtil.TipInfo(
                context.getString(R.string.tutu_permission_tips),
                context.getString(R.string.tutu_need_permission),
                context.getString(R.string.tutu_permission_nav_cancel),
                context.getString(R.string.tutu_permission_nav_setting));
    }


    public static PermissionsUtil.TipInfo getSpaceTipInfo(Context context) {
        return new PermissionsUtil.TipInfo(
                context.getString(R.string.tutu_permission_tips),
                context.getString(R.string.tutu_need_space_permission),
                context.getString(R.string.tutu_permission_nav_cancel),
                context.getString(R.string.tutu_permission_nav_setting));
    }

    /**
     * Gives the same four strings as getSpaceTipInfo, including tutu_need_space_permission as the
     * second.
     */
    public static PermissionsUtil.TipInfo getSettingInfo(Context context) {
        return new PermissionsUtil.TipInfo(
                context.getString(R.string.tutu_permission_tips),
                context.getString(R.string.tutu_need_space_permission),
                context.getString(R.string.tutu_permission_nav_cancel),
                context.getString(R.string.tutu_permission_nav_setting));
    }

    /**
     * Differs from getCameraTipInfo only in its second string,
     * tutu_camera_header_permission_request.
     */
    public static PermissionsUtil.TipInfo getCameraHeaderInfo(Context context) {
        return new PermissionsUtil.TipInfo(
                context.getString(R.string.tutu_permission_tips),
                context.getString(R.string.tutu_camera_header_permission_request),
                context.getString(R.string.tutu_permission_nav_cancel),
                context.getString(R.string.tutu_permission_nav_setting));
    }
}

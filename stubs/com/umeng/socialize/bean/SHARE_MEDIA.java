/*
 * Plain stand-in of the Umeng share SDK enum com.umeng.socialize.bean.SHARE_MEDIA: the share
 * targets the app names.
 */
package com.umeng.socialize.bean;

/**
 * A share target.
 */
public enum SHARE_MEDIA {
    /**
     * Only six targets are listed, while the Umeng enum has many more.
     */
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    TWITTER,
    EMAIL,
    SMS
}

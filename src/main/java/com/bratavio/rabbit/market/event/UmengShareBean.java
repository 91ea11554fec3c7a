/*
 * Holds a share type string; the no-argument constructor leaves shareType null.
 */
package com.bratavio.rabbit.market.event;

public class UmengShareBean {
    public String shareType;

    public UmengShareBean() {

    }

    public UmengShareBean(String shareType) {

        this.shareType = shareType;
    }

}

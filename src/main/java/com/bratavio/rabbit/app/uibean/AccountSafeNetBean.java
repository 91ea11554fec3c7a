/*
 * Holds two flags for whether the account has an email and a mobile number bound, both false until
 * set.
 */
package com.bratavio.rabbit.app.uibean;

public class AccountSafeNetBean {

    private boolean bindEmail;
    private boolean bindMobile;

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }
}

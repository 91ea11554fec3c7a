/*
 * Callbacks for fetching a domain string: show and hide progress, an error message, and the domain
 * handed to bindTutuDomain.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

public interface IDomainView {

    void showProgress();

    void showError(String error);

    void bindTutuDomain(String domain);

    void hideProgress();

    Context getContext();
}

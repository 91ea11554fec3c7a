/*
 * View contract that fixes the generic IMVPView type to FragmentListNetBean and adds one callback
 * for a list load error message.
 */
package com.bratavio.rabbit.app.mvp.view;

import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.interactive.IMVPView;

public interface FragmentListView extends IMVPView<FragmentListNetBean> {
    void showLoadListError(String error);
}

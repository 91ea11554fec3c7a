/*
 * Fixes the generic IMVPView contract to FragmentListNetBean and adds no methods of its own.
 */
package com.bratavio.rabbit.app.mvp.view;

import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.interactive.IMVPView;

public interface SpecialListView extends IMVPView<FragmentListNetBean> {

}

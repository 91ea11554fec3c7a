/*
 * Callbacks for a search main screen with three loads. Main data is bound as a
 * FragmentListNetBean. Game and soft data are each bound as a List of IMulTypeHelper. Each load
 * has its own progress and error calls, and none declares a hide-progress call.
 */
package com.bratavio.rabbit.app.mvp.view;

import android.content.Context;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;

import java.util.List;

public interface SearchMainView {

    void showLoadingProgress();

    void showLoadMainDataError(String err);

    void bindSearchMainData(FragmentListNetBean netBean);

    void showLoadGameProgress();

    void showLoadGameError(String err);

    void bindGameData(List<IMulTypeHelper> dataBeans);

    void showLoadSoftProgress();

    void showLoadSoftError(String err);

    void bindSoftData(List<IMulTypeHelper> dataBeans);

    Context getContext();
}

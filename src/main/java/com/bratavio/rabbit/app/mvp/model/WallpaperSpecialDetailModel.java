/*
 * Pages through the pictures of one wallpaper special, which is named by the second request
 * parameter. postServerNet steps a shared page counter, resets it to 1 when the mode parameter is
 * "0", and asks for 30 pictures. The inner listener parses the reply, including the special's own
 * info, and passes it to a weakly held view. When the reply fails, it rolls the counter back by
 * one, never below 1.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.WallpaperItemHelper;
import com.bratavio.rabbit.app.common.bean.WallpaperSpecialBean;
import com.bratavio.rabbit.app.mvp.view.FragmentListView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 壁纸列表数据加载模块
 */
@Deprecated
public class WallpaperSpecialDetailModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Last requested page. It is shared with the listener, which lowers it after a failed reply.
     */
    private int currentPage;

    @Override
    public void postServerNet(Object tag, AbsModelListener modelListener, String... params) {

        // Expects {mode, special id}. Fewer arguments are rejected through the listener and the
        // counter is untouched.
        if (params.length >= 2) {
            // Same stepping as the list model: from 0, mode "1" gives page 1 and then 2, while
            // mode "0" always gives 1.
            currentPage++;

            String type = params[0];
            if (StringUtils.isEquals(type, "0"))
                currentPage = 1;

            currentPage = Math.max(1, currentPage);
            // params[1] is the special id, and the page size is fixed at 30.
            TutuNetApi.getTutuNetApi().getWallpaperSpecial(params[1], currentPage, 30, modelListener);
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    public OnWallpaperModelListener createCallback(FragmentListView fragmentListView) {
        return new OnWallpaperModelListener(fragmentListView);
    }


    public class OnWallpaperModelListener extends AbsModelListener<FragmentListNetBean> {


        private WeakReference<FragmentListView> weakReference;

        public OnWallpaperModelListener(FragmentListView fragmentListView) {
            weakReference = new WeakReference<>(fragmentListView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean listNetBean;
            if (jsonObject != null) {
                listNetBean = new FragmentListNetBean();
                listNetBean.currentPage = jsonObject.optInt("currentPage");
                listNetBean.pageSize = jsonObject.optInt("pageSize");
                // dataCount defaults to 0 when it is missing, and pageSize is read from its own
                // key.
                listNetBean.dataCount = jsonObject.optInt("dataCount", 0);
                if (jsonObject.has("specialInfo")) {
                    JSONObject object = jsonObject.optJSONObject("specialInfo");
                    // The special's info bean is created only when specialInfo is a JSON object.
                    if (object != null) {
                        listNetBean.wallpaperSpecialBean = new WallpaperSpecialBean();
                        listNetBean.wallpaperSpecialBean.formatJson(object);
                    }
                }
                JSONArray jsonArray = jsonObject.optJSONArray("pics");
                if (jsonArray != null) {
                    // Each pics entry is a plain string used as a wallpaper icon, giving one item
                    // per entry.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WallpaperItemHelper itemHelper = new WallpaperItemHelper();
                        itemHelper.setWallpaperIcon(jsonArray.optString(i));
                        listNetBean.appBeanList.add(itemHelper);
                    }
                }
            } else {
                listNetBean = null;
            }

            // Logs the raw reply at error level whenever a reply arrived.
            if (jsonObject != null)
                LogUtils.e(jsonObject.toString());
            return listNetBean;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean netBean, String msg, int msgId) {
            // If the view has been collected, handling ends here and no rollback happens.
            FragmentListView fragmentListView = weakReference.get();
            if (fragmentListView != null) {
                fragmentListView.hideProgress();
                if (code == 1 && netBean != null) {
                    fragmentListView.bindData(netBean);
                } else {
                    // Decrement, then clamp: a failure on page 4 sets the counter to 3, and a
                    // failure on page 1 leaves it at 1.
                    currentPage = Math.max(--currentPage, 1);
                    // msgId -1 selects the server message instead of a string resource.
                    if (msgId != -1)
                        fragmentListView.showLoadListError(fragmentListView.getContext().getString(msgId));
                    else
                        fragmentListView.showLoadListError(msg);
                }
            }
        }
    }
}

/*
 * Requests a developer's other apps one page at a time and shows them as compact rows on an
 * IGetDeveloperAppView. postServerNet moves the currentPage field shared with the listener, reads
 * the optional excluded app id and page size, and passes them all to TutuNetApi. The listener made
 * by createCallback parses each entry into a DeveloperAppHelper and steps the page back when the
 * load fails. DeveloperAppHelper is the row type; it binds icon, name and score into its own
 * layout.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.widget.ImageView;

import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.view.IGetDeveloperAppView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.CommonNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The other apps of a developer, page by page. params: paging flag ("0" = first page, else the
 * next one) and developer code; optionally then the id of the app to leave out (the one on
 * screen) and the page size, e.g. ("0", devCode, appId, "8") for the detail page's strip of 8.
 */
public class DeveloperAppModel extends AbsBaseModel<CommonNetResult> {

    private static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * Starts at 0 and is raised on every call before any reset, so the first load is page 1
     * whatever the flag.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        // A missing or blank developer code fails before the page moves, so a rejected call leaves
        // paging as it was.
        if (params.length < 2 || StringUtils.isBlank(params[1])) {
            listener.onFail(R.string.app_error);
            return;
        }
        currentPage++;
        if (StringUtils.isEquals(params[0], "0")) {
            currentPage = 1;
        }
        // With only two params, no app is left out and null goes to the API.
        String exceptAppId = params.length >= 3 ? params[2] : null;
        int pageSize = DEFAULT_PAGE_SIZE;
        if (params.length >= 4) {
            try {
                // A parsed value below 1 becomes 1, and a non-number falls back to 30: "8" gives
                // 8, "0" gives 1 and "abc" gives 30.
                pageSize = Math.max(1, Integer.parseInt(params[3]));
            } catch (NumberFormatException e) {
                pageSize = DEFAULT_PAGE_SIZE;
            }
        }
        TutuNetApi.getTutuNetApi().getDevApp(params[1], exceptAppId, currentPage, pageSize, disposable, listener);
    }

    public AbsModelListener createCallback(IGetDeveloperAppView view) {
        return new OnDeveloperAppModelListener(view);
    }

    /**
     * The page of apps ("dataList", list app keys) with "currentPage" and "dataCount", the
     * developer's number of apps besides the one left out.
     */
    class OnDeveloperAppModelListener extends AbsModelListener<CommonNetResult> {

        private final WeakReference<IGetDeveloperAppView> weakReference;

        OnDeveloperAppModelListener(IGetDeveloperAppView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public CommonNetResult interpretingData(JSONObject json) {
            CommonNetResult result = new CommonNetResult();
            // Falls back to the page the model last asked for when the answer omits it.
            result.setCurrentPage(json.optInt("currentPage", currentPage));
            result.setDataCount(json.optInt("dataCount"));
            result.setTotalPage(json.optInt("totalPage"));
            JSONArray array = json.optJSONArray("dataList");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject itemJson = array.optJSONObject(i);
                if (itemJson == null) {
                    continue;
                }
                DeveloperAppHelper helper = new DeveloperAppHelper();
                helper.formatJson(itemJson);
                result.addHelper(helper);
            }
            return result;
        }

        @Override
        protected void onBindData(int code, CommonNetResult result, String msg, int stringId) {
            IGetDeveloperAppView view = weakReference.get();
            if (view != null) {
                view.hideGetDeveloperAppProgress();
                if (code == 1 && result != null) {
                    view.bindDeveloperApp(result);
                } else {
                    // Only failed answers that arrive while the view is still alive roll the page
                    // back, and never below 1.
                    currentPage = Math.max(1, currentPage - 1);
                    view.getDeveloperAppError(stringId != -1 ? view.getContext().getString(stringId) : msg);
                }
            }
        }
    }

    /**
     * One app in the detail page's developer strip: icon, name and score; a tap opens its detail.
     */
    public static class DeveloperAppHelper extends ListAppBean {

        @Override
        public int getItemLayoutId() {
            return R.layout.tutu_app_detail_developer_item_layout;
        }

        @Override
        public void onBind(ViewHolder holder) {
            final ImageView iconView = holder.getView(R.id.tutu_app_detail_developer_item_icon);
            // Set before any load so a reused row drops the previous app's icon, and keeps the
            // default when the cover is blank.
            iconView.setImageResource(R.mipmap.list_default_icon);
            if (!StringUtils.isBlank(getIconCover())) {
                // The round image is shown only through the callback passed to
                // ImageController.getImageStatus, so whether it loads rests on that call.
                ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay()
                        .displayRoundImage(iconView, 12, getIconCover(), R.mipmap.list_default_icon));
            }
            holder.setText(R.id.tutu_app_detail_developer_item_name, getAppName());
            holder.setText(R.id.tutu_app_detail_developer_item_score, getScore());
        }
    }
}

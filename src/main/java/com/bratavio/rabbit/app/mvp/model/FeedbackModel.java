/*
 * Sends feedback requests chosen by a type string in args[0] and parses the replies for an
 * IFeedbackView. postServerNet passes the list, suggestion, detail, crash and app-feedback
 * requests to TutuNetApi, using the arguments that follow the type. Three factory methods build
 * listeners that hold the view weakly: one for submissions, one for the paged list and one for a
 * single feedback thread. Only the list request advances currentPage, and the list listener steps
 * it back when a load fails.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.FeedbackListHelper;
import com.bratavio.rabbit.app.common.bean.FeedbackMyHelper;
import com.bratavio.rabbit.app.common.bean.FeedbackTutuHelper;
import com.bratavio.rabbit.app.common.bean.NotifyMsgRelateBean;
import com.bratavio.rabbit.app.mvp.view.IFeedbackView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.FeedbackNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model层：读取反馈建议相关接口
 */
public class FeedbackModel extends AbsBaseModel {

    /**
     * Values for args[0] in postServerNet; each one selects one request and fixes which further
     * argument positions are read.
     */
    public final static String FEEDBACK_TYPE_LIST = "feedback_list";
    public final static String FEEDBACK_TYPE_SUGGESTION = "feedback_suggestion";
    public final static String FEEDBACK_TYPE_APP = "feedback_app";
    public final static String FEEDBACK_TYPE_DETAIL = "feedback_detail";
    public final static String FEEDBACK_TYPE_CRASH = "feedback_crash";

    /**
     * Page last asked for by getFeedbackList; it starts at 0 and is lowered again by the list and
     * detail listeners on failure.
     */
    private int currentPage;

    @Override
    public void postServerNet(final CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... args) {
        // Argument layouts after the type: list takes a page flag; suggestion takes content,
        // device and type; detail takes feedback ID, user ID and token; crash takes the crash
        // text; app takes apkId, apkName, appScore, apkIcon, type and info. A type that matches
        // none of the constants does nothing, and the listener is not called.
        if (args.length >= 1) {
            String type = args[0];
            if (StringUtils.isEquals(type, FEEDBACK_TYPE_LIST)) {
                getFeedbackList(args[1], compositeDisposable, modelListener);  //咨询、意见、反馈或者投诉列表
            } else if (StringUtils.isEquals(type, FEEDBACK_TYPE_SUGGESTION)) {
                feedbackSuggestion(args[1], args[2], args[3], compositeDisposable, modelListener);              //写作咨询、意见反馈、投诉
            } else if (StringUtils.isEquals(type, FEEDBACK_TYPE_DETAIL)) {
                getFeedbackDetail(args[1], args[2], args[3], compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(type, FEEDBACK_TYPE_CRASH)) {
                feedbackCrash(args[1], compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(type, FEEDBACK_TYPE_APP)) {
                feedbackApp(args[1], args[2], args[3], args[4], args[5], args[6], compositeDisposable, modelListener);
            }
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }


    void getFeedbackDetail(String feedbackId, String userId, final String token, CompositeDisposable compositeDisposable, final AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().getFeedbackDetail(feedbackId, userId, token, compositeDisposable, modelListener);
    }

    void getFeedbackList(String pageFlag, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        // There is no floor here. On a fresh model, flag "1" moves the counter from 0 to 1 and
        // page 1 is requested, while flag "0" always restarts at 1.
        currentPage++;
        if (StringUtils.isEquals(pageFlag, "0")) {
            currentPage = 1;
        }
        // Page size is fixed at 30.
        TutuNetApi.getTutuNetApi().getFeedbackList(currentPage, 30, compositeDisposable, modelListener);
    }


    void feedbackApp(String apkId, String apkName, String appScore, String apkIcon, String type, String info, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().feedbackApp(apkId, apkName, appScore, apkIcon, type, info, compositeDisposable, modelListener);
    }

    void feedbackSuggestion(String content, String device, String type, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().feedback(content, device, type, compositeDisposable, modelListener);
    }


    void feedbackCrash(String info, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().uploadCrash(info, compositeDisposable, modelListener);
    }

    /**
     * 创建回调监听器
     */
    public AbsModelListener createSubmitCallback(IFeedbackView view){
        // Each factory returns a new listener that holds the view only weakly, so a listener whose
        // view has been collected does nothing when the reply arrives.
        return new OnFeedbackSubmitModelListener(view);
    }

    public AbsModelListener createFeedbackListCallback(IFeedbackView view){
        return new OnFeedbackListModelListener(view);
    }

    public AbsModelListener createFeedbackDetailCallback(IFeedbackView view){
        return new OnFeedbackDetailModelListener(view);
    }

    /**
     * 提交反馈意见接口回调
     */
    class OnFeedbackSubmitModelListener extends AbsModelListener<String> {

        private WeakReference<IFeedbackView> weakReference;

        public OnFeedbackSubmitModelListener(IFeedbackView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            // The status text is returned, but onBindData decides success from ajaxStatus alone,
            // so this value does not change the outcome. A reply with no body gives an empty
            // string.
            if (jsonObject != null)
                return jsonObject.optString("status");
            return "";
        }

        @Override
        protected void onBindData(int ajaxStatus, String status, String errorMsg, int errorMsgId) {
            IFeedbackView view = weakReference.get();
            if( view != null ){
                if( ajaxStatus == 1)
                    view.submitFeedbackSuccess();
                else {
                    // -1 marks the absence of a string resource, and then the server's message
                    // text is shown as it is.
                    if( errorMsgId != -1 ) {
                        view.submitFeedbackError(view.getContext().getString(errorMsgId));
                    }else {
                        view.submitFeedbackError(errorMsg);
                    }
                }

            }
        }

    }

    /**
     * 反馈意见列表接口回调
     */
    class OnFeedbackListModelListener extends AbsModelListener<FeedbackNetResult> {
        private WeakReference<IFeedbackView> weakReference;

        public OnFeedbackListModelListener(IFeedbackView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public FeedbackNetResult interpretingData(JSONObject jsonObject) {
            // String.valueOf logs a null reply as "null" instead of throwing.
            LogUtils.e(String.valueOf(jsonObject));
            FeedbackNetResult netResult = null;
            if( jsonObject != null ) {
                netResult = new FeedbackNetResult();

                // Paging fields come from snake_case keys and default to 0 when missing.
                netResult.setCurrentPage(jsonObject.optInt("current_page"));
                netResult.setDataCount(jsonObject.optInt("count"));
                netResult.setTotalPage(jsonObject.optInt("total_page"));

                JSONArray jsonArray = jsonObject.optJSONArray("list");

                // A missing list leaves the result empty. Entries that are not objects are
                // skipped, and each object becomes one FeedbackListHelper, kept in the server's
                // order.
                if (jsonArray != null) {
                    for( int i = 0 ; i < jsonArray.length() ; i ++ ) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        if( object != null  ) {
                            netResult.addFeedbackHelper(FeedbackListHelper.FormatJson(object));
                        }
                    }
                }
            }
            return netResult;
        }

        @Override
        protected void onBindData(int ajaxStatus, FeedbackNetResult helper, String errorMsg, int errorMsgId) {
            IFeedbackView view = weakReference.get();
            if( view != null ){
                // Success needs status 1 and a parsed result; a null result from a reply with no
                // body counts as a failure.
                if( ajaxStatus == 1 && helper != null)
                    view.bindFeedbackHelper(helper);
                else {
                    // This undoes the advance so the next load retries the same page, with a floor
                    // of 0. For example, if page 2 fails, the counter is left at 1 and the next
                    // load asks for page 2 again.
                    currentPage --;
                    currentPage = Math.max(0, currentPage);
                    if( errorMsgId != -1 ) {
                        view.getFeedbackError(view.getContext().getString(errorMsgId));
                    }else {
                        view.getFeedbackError(errorMsg);
                    }
                }
            }
        }
    }

    /**
     * 反馈意见详情接口回调
     */
    class OnFeedbackDetailModelListener extends AbsModelListener<FeedbackNetResult> {
        private WeakReference<IFeedbackView> weakReference;

        public OnFeedbackDetailModelListener(IFeedbackView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public FeedbackNetResult interpretingData(JSONObject jsonObject) {
            LogUtils.e(String.valueOf(jsonObject));

            FeedbackNetResult netResult = null;

            if( jsonObject != null ) {
                netResult = new FeedbackNetResult();
                // A thread is not paged here, so the result is always marked as page 1.
                netResult.setCurrentPage(1);

                // The app block is optional; without it no related bean is set on the result.
                JSONObject appRelateJson = jsonObject.optJSONObject("app");
                if( appRelateJson != null ) {
                    NotifyMsgRelateBean bean = new NotifyMsgRelateBean();
                    bean.setRelateId(appRelateJson.optString("entity_id"));
                    bean.setRelateTitle(appRelateJson.optString("entity_name"));
                    bean.setRelateScore(appRelateJson.optString("score"));
                    bean.setRelateIcon(appRelateJson.optString("icon"));

                    netResult.setRelateBean(bean);
                }

                JSONArray jsonArray = jsonObject.optJSONArray("list");

                if (jsonArray != null) {
                    for( int i = 0 ; i < jsonArray.length() ; i ++ ) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        if( object != null  ) {
                            // Entries whose role is "1" are parsed with FeedbackTutuHelper, and
                            // any other role, a missing one included, with FeedbackMyHelper. Both
                            // go into the same list in the server's order.
                            boolean isTutuServer = StringUtils.isEquals(object.optString("role"), "1");
                            netResult.addFeedbackHelper(isTutuServer ? FeedbackTutuHelper.FormatJson(object) : FeedbackMyHelper.FormatJson(object));
                        }
                    }
                }
            }
            return netResult;
        }

        @Override
        protected void onBindData(int ajaxStatus, FeedbackNetResult helper, String errorMsg, int errorMsgId) {
            IFeedbackView view = weakReference.get();
            if( view != null ){
                if( ajaxStatus == 1 && helper != null)
                    view.bindFeedbackHelper(helper);
                else {
                    currentPage --;
                    currentPage = Math.max(1, currentPage);
                    if( errorMsgId != -1 ) {
                        view.getFeedbackError(view.getContext().getString(errorMsgId));
                    }else {
                        view.getFeedbackError(errorMsg);
                    }
                }
            }
        }

    }
}

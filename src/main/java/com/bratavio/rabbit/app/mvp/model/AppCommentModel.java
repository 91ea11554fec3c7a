/*
 * Routes app comment requests to TutuNetApi by the action string in params[0]: list, write, reply,
 * support, modify and delete, each with a fixed params layout and minimum length. One page counter
 * on the instance is shared by all list requests, so successive non-refresh list calls fetch the
 * following pages. Listener factories cover list, submit and support replies; each listener holds
 * an ICommentView weakly and turns the JSON reply into what the matching view method takes.
 */
package com.bratavio.rabbit.app.mvp.model;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.AppCommentHelper;
import com.bratavio.rabbit.app.common.bean.ScoreTableBean;
import com.bratavio.rabbit.app.mvp.view.ICommentView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.CommentNetResult;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCommentModel extends AbsBaseModel<CommentNetResult> {
   /**
    * 评论Model的标志
    */
   public static final String COMMENT_MODEL_TYPE_LIST = "app_comment_list";
   /**
    * Action values for params[0]; each one selects a single branch of postServerNet().
    */
   public static final String COMMENT_MODEL_TYPE_SUBMIT = "app_comment_write";
   public static final String COMMENT_MODEL_TYPE_SUPPORT = "app_comment_support";
   public static final String COMMENT_MODEL_TYPE_REPLY = "app_comment_reply";
   public static final String COMMENT_MODEL_TYPE_MODIFY = "app_comment_modify";
    public static final String COMMENT_MODEL_TYPE_DELETE = "app_comment_delete";
    /**
     * Page last requested by this instance, 0 before the first list call; advanced by every
     * load-more call and reset to 1 by a refresh.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener absModelListener, String... params) {
        // An empty params array and an unknown action both fail with the app_error string
        // resource.
        if(params.length<1){
            absModelListener.onFail(R.string.app_error);
        }else {
            String commentType = params[0];
            if (StringUtils.isEquals(commentType,COMMENT_MODEL_TYPE_LIST)){
                getAppCommentList(disposable,absModelListener,params);
            }else if (StringUtils.isEquals(commentType,COMMENT_MODEL_TYPE_SUBMIT)){
                submitAppComment(disposable,absModelListener,params);
            }else if(StringUtils.isEquals(commentType,COMMENT_MODEL_TYPE_REPLY)){
                replyAppComment(disposable,absModelListener,params);
            }else if(StringUtils.isEquals(commentType,COMMENT_MODEL_TYPE_SUPPORT)){
                // Reads params[1] to params[3] (app id, comment id, action) without its own length
                // check.
                supportAppComment(params[1],params[2],params[3],disposable,absModelListener);
            }else if (StringUtils.isEquals(commentType,COMMENT_MODEL_TYPE_MODIFY)){
                modifyAppComment(disposable,absModelListener,params);
            }else if (StringUtils.isEquals(commentType,COMMENT_MODEL_TYPE_DELETE)){
                deleteMyAppComment(disposable,absModelListener,params);
            }else{
                absModelListener.onFail(R.string.app_error);
            }
        }
    }
    /**
     * Passes its arguments unchanged to TutuNetApi.
     */
    void supportAppComment(String appId,String commentId,String action,CompositeDisposable disposable,AbsModelListener listener){
        TutuNetApi.getTutuNetApi().supportAppComment(appId,commentId,action,disposable,listener);
    }

    /**
     * Each call returns a new listener. The three parse different reply shapes: a comment page,
     * the reply's code field, and a SupportCommentNetResult.
     */
    public AbsModelListener createAppCommentListModelListener(ICommentView view){
        return new OnGetAppCommentModelListener(view);
    }
    public AbsModelListener createSubmitAppCommentModelListener(ICommentView view){
        return new OnSubmitAppCommentModelListener(view);
    }
    public AbsModelListener createSupportCommentModelListener(ICommentView view){
        return new OnSupportCommentModelListener(view);
    }
    /**
     * Needs four values: params[1] equal to "0" means refresh, params[2] is the app id and
     * params[3] the sort type. The page size is fixed at 30.
     */
    private void getAppCommentList(CompositeDisposable disposable,AbsModelListener absModelListener, String... params) {
        // Too few values fail before the page counter moves.
        if (params.length<4){
            absModelListener.onFail(R.string.app_error);
        }else {
            // Example: on a new instance currentPage is 0, so a load-more call sends page 1 and
            // the next one page 2. A refresh (params[1] "0") sends page 1 again, whatever the
            // count had reached.
            currentPage++;
            if (StringUtils.isEquals(params[1], "0")) {
                //刷新
                currentPage = 1;
            }
            // Keeps the page at 1 or above.
            currentPage = Math.max(1, currentPage);
            String appId = params[2];
            String sortType = params[3];
            TutuNetApi.getTutuNetApi().getAppCommentList(appId,sortType,currentPage,30,disposable,absModelListener);
        }
    }

    /**
     * Needs seven values. params[1] to params[6] go to submitComments() with null in the last
     * slot, the slot that modifyAppComment() fills with params[7].
     */
    private void submitAppComment(CompositeDisposable disposable,AbsModelListener listener,String... params){
        if (params.length<7){
            listener.onFail(R.string.app_error);
        }else{
            TutuNetApi.getTutuNetApi().submitComments(params[1],params[2],params[3],params[4],params[5],params[6],null,disposable,listener);
        }
    }

    /**
     * Same request as a new comment plus params[7], so eight values are needed.
     */
    private void modifyAppComment(CompositeDisposable disposable,AbsModelListener listener,String... params) {
        if (params.length<8){
            listener.onFail(R.string.app_error);
        }else{
            TutuNetApi.getTutuNetApi().submitComments(params[1],params[2],params[3],params[4],params[5],params[6],params[7],disposable,listener);
        }
    }

    /**
     * Needs nine values; params[1] to params[8] are passed in order.
     */
    private void replyAppComment(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        if (params.length<9){
            listener.onFail(R.string.app_error);
        }else{
            TutuNetApi.getTutuNetApi().replyAppComment(params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8],disposable,listener);
        }
    }

    /**
     * Needs four values; params[1] to params[3] are passed in order.
     */
    private void deleteMyAppComment(CompositeDisposable disposable,AbsModelListener listener,String... params){
        if (params.length<4){
            listener.onFail(R.string.app_error);
        }else{
            TutuNetApi.getTutuNetApi().deleteMyAppComment(params[1],params[2],params[3],disposable,listener);
        }
    }


    class OnGetAppCommentModelListener extends AbsModelListener<CommentNetResult>{
        private WeakReference<ICommentView> weakReference;

        public OnGetAppCommentModelListener(ICommentView iCommentView) {
            weakReference = new WeakReference<>(iCommentView);
        }

        @Override
        public CommentNetResult interpretingData(JSONObject jsonObject) {
            // A null reply gives null and so a failure in onBindData(). Otherwise, paging numbers,
            // the user's own comment, the score table and the comment list are read into one
            // result.
            CommentNetResult result = null;
            if (jsonObject!=null){
                result = new CommentNetResult();
                // optInt gives 0 for a missing or non-numeric page field.
                result.setCurrentPage(jsonObject.optInt("currentPage"));
                result.setTotalPage(jsonObject.optInt("totalPage"));
                // dataCount arrives as text: "12" gives 12, while a missing key gives "", whose
                // parse throws, so the count falls back to 0.
                try {
                    result.setDataCount(Integer.parseInt(jsonObject.optString("dataCount")));
                }catch (Exception e){
                    result.setDataCount(0);
                }
                if (jsonObject.has("currUserComment")){
                    JSONObject tempJo = jsonObject.optJSONObject("currUserComment");
                    // The user's own comment is kept only when it has a non-blank id, so an object
                    // without one leaves it unset.
                    if (tempJo != null && !StringUtils.isBlank(tempJo.optString("id"))) {
                        AppCommentHelper commentHelper = new AppCommentHelper();
                        commentHelper.formatJson(tempJo);
                        result.setMyComment(commentHelper);
                    }
                }
                // A score table is built whenever the key is present.
                if (jsonObject.has("scoreTab")){
                    JSONObject tempJo = jsonObject.optJSONObject("scoreTab");
                    ScoreTableBean scoreTableBean = new ScoreTableBean();
                    scoreTableBean.formatJson(tempJo);
                    result.setScoreTableBean(scoreTableBean);
                }
                // Comments are added in array order; without a dataList none are added.
                JSONArray array = jsonObject.optJSONArray("dataList");
                if (array!=null){
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.optJSONObject(i);
                        if (array!=null){
                            AppCommentHelper commentHelper = new AppCommentHelper();
                            commentHelper.formatJson(jo);
                            result.addAppComment(commentHelper);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, CommentNetResult dataObj, String msg, int appendCode) {
            ICommentView iCommentView = weakReference.get();
            if (iCommentView!=null){
                // No progress is hidden here; success needs code 1 and a result.
                if (code == 1&&dataObj!=null){
                    iCommentView.bindComment(dataObj);
                }else{
                    // An appendCode other than -1 is a string resource id read through the view's
                    // context; -1 means the server msg is shown as is.
                    if (appendCode!=-1){
                        iCommentView.getCommentError(iCommentView.getContext().getString(appendCode));
                    }else{
                        iCommentView.getCommentError(msg);
                    }
                }
            }
        }
    }
    class OnSubmitAppCommentModelListener extends AbsModelListener<String>{
        private WeakReference<ICommentView> weakReference;

        public OnSubmitAppCommentModelListener(ICommentView iCommentView) {
            weakReference = new WeakReference<>(iCommentView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            // Needs a non-null reply; the reply's own code field, as text, is what
            // submitCommentSuccess() receives.
            return jsonObject.optString("code");
        }

        @Override
        protected void onBindData(int code, String dataObj, String msg, int appendCode) {
            ICommentView iCommentView = weakReference.get();
            if (iCommentView!=null) {
                // Success rests on the code alone.
                if (code == 1) {
                    iCommentView.submitCommentSuccess(dataObj);
                } else {
                    if (appendCode!=-1){
                        iCommentView.submitCommentError(iCommentView.getContext().getString(appendCode));
                    }else{
                        iCommentView.submitCommentError(msg);
                    }

                }
            }
        }
    }
    class OnSupportCommentModelListener extends AbsModelListener<SupportCommentNetResult>{
        private WeakReference<ICommentView> weakReference;

        public OnSupportCommentModelListener(ICommentView iCommentView) {
            weakReference = new WeakReference<>(iCommentView);
        }

        @Override
        public SupportCommentNetResult interpretingData(JSONObject jsonObject) {
            // A null reply gives null, which onBindData() reports as an error.
            if(jsonObject!=null){
                SupportCommentNetResult result = new SupportCommentNetResult();
                result.formatJson(jsonObject);
                return result;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, SupportCommentNetResult dataObj, String msg, int appendCode) {
            ICommentView iCommentView = weakReference.get();
            if (iCommentView!=null){
                // Unlike the other two listeners here, this one hides the support progress before
                // reporting either outcome.
                iCommentView.hideSupportCommentProgress();
                if (code == 1&&dataObj!=null){
                    iCommentView.supportCommentSuccess(dataObj);
                }else{
                    if (appendCode!=-1){
                        iCommentView.supportCommentError(iCommentView.getContext().getString(appendCode));
                    }else{
                        iCommentView.supportCommentError(msg);
                    }
                }
            }
        }
    }
}

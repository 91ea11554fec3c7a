/*
 * Sends the five comment operations for a special (list, write, reply, support, delete) to
 * TutuNetApi, choosing the operation by the type string in the first vararg. It also supplies
 * listener classes that parse each JSON response and pass the outcome to an ICommentView. A caller
 * builds a listener with one of the create...Callback methods and hands it, with the vararg list,
 * to postServerNet, and the network layer later calls its interpretingData and onBindData. Paging
 * state lives in currentPage: getSpecialCommentList advances it before each list request and
 * OnSpecialModelListListener steps it back on failure. Each listener holds its view weakly, and
 * onBindData returns early once that view has been collected.
 */
package com.bratavio.rabbit.app.mvp.model;

import android.util.Log;

import com.aizhi.android.debug.LogUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.CommentHelper;
import com.bratavio.rabbit.app.mvp.view.ICommentView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.uibean.CommentNetResult;
import com.bratavio.rabbit.app.uibean.FragmentListNetBean;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.common.mvp.model.AbsBaseModel;
import com.bratavio.rabbit.common.mvp.model.AbsModelListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialCommentModel extends AbsBaseModel<FragmentListNetBean> {
    /**
     * Keys for strings[0] in postServerNet. postServerNet compares against string literals with
     * the same values, so renaming a constant's value alone does not change routing.
     */
    public static final String COMMENT_MODEL_TYPE_DELETE = "special_comment_delete";
    public static final String COMMENT_MODEL_TYPE_LIST = "special_comment_list";
    public static final String COMMENT_MODEL_TYPE_REPLY = "special_comment_reply";
    public static final String COMMENT_MODEL_TYPE_SUBMIT = "special_comment_write";
    public static final String COMMENT_MODEL_TYPE_SUPPORT = "special_comment_support";
    /**
     * Last requested list page. It starts at 0, is incremented by each list request, reset to 1 by
     * a "0" flag and decremented by a failed list response.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
                // strings[0] picks the operation and the later entries are its arguments, laid out
                // as each handler expects. An empty array or an unknown type reports app_error and
                // sends no request.
                if (strings.length >= 1) {
                    String modelType = strings[0];
                    if (StringUtils.isEquals(modelType, "special_comment_list")) {
                        getSpecialCommentList(compositeDisposable, absModelListener, strings);
                        return;
                    } else if (StringUtils.isEquals(modelType, "special_comment_write")) {
                        submitSpecialComment(compositeDisposable, absModelListener, strings);
                        return;
                    } else if (StringUtils.isEquals(modelType, "special_comment_reply")) {
                        replySpecialComment(compositeDisposable, absModelListener, strings);
                        return;
                    } else if (StringUtils.isEquals(modelType, "special_comment_support")) {
                        // Support takes strings[1], strings[2] and strings[3] as comment id, app
                        // id and user id, in that order.
                        supportSpecialComment(strings[1], strings[2], strings[3], compositeDisposable, absModelListener);
                        return;
                    } else if (StringUtils.isEquals(modelType, "special_comment_delete")) {
                        deleteSpecialComment(compositeDisposable, absModelListener, strings);
                        return;
                    } else {
                        absModelListener.onFail(R.string.app_error);
                        return;
                    }
                }
                absModelListener.onFail(R.string.app_error);
    }

    private void deleteSpecialComment(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String[] strings) {
        // Delete needs strings[1] as the comment id. A shorter array fails with app_error.
        if (strings.length < 2) {
            absModelListener.onFail(R.string.app_error);
            return;
        }
        String commentId = strings[1];
        TutuNetApi.getTutuNetApi().deleteSpecialComment(commentId, compositeDisposable, absModelListener);
    }

    private void getSpecialCommentList(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String[] strings) {
        // Needs strings[1] as the reset flag and strings[2] as the classify id. Fewer than three
        // entries fail before the page counter is touched.
        if (strings.length < 3) {
            absModelListener.onFail(R.string.app_error);
            return;
        }
        // The counter is advanced first and the reset applied after. For example, with currentPage
        // 2 and strings[1] "1", page 3 is requested; with "0", page 1 is requested whatever the
        // counter held.
        this.currentPage++;
        if (StringUtils.isEquals(strings[1], "0")) {
            this.currentPage = 1;
        }
        // Keeps the requested page at 1 or more. The page size is fixed at 30.
        this.currentPage = Math.max(1, this.currentPage);
        String classifyId = strings[2];
        TutuNetApi.getTutuNetApi().getSpecialComment(this.currentPage, 30, classifyId, compositeDisposable, absModelListener);
    }

    public void submitSpecialComment(CompositeDisposable compositeDisposable, AbsModelListener callback, String... params) {
        // Layout is params[1] classify id, params[2] content and params[3] user id. Fewer than
        // four entries fail with app_error.
        if (params.length < 4) {
            callback.onFail(R.string.app_error);
            return;
        }
        String classifyId = params[1];
        String content = params[2];
        String userId = params[3];
        TutuNetApi.getTutuNetApi().submitSpecialComment(classifyId, content, userId, compositeDisposable, callback);
    }
    public void replySpecialComment(CompositeDisposable compositeDisposable, AbsModelListener callback , String... params) {
            // Needs seven entries: params[1] to params[6] are forwarded to replySpecialComment
            // unchanged and in order.
            if (params.length < 7) {
                callback.onFail(R.string.app_error);
                return;
            }
            TutuNetApi.getTutuNetApi().replySpecialComment(params[1], params[2], params[3], params[4], params[5], params[6], compositeDisposable, callback);
    }

    /**
     * postServerNet calls this with the three ids already unpacked, and it forwards them
     * unchanged.
     */
    void supportSpecialComment(String commentId, String appId, String userId, CompositeDisposable compositeDisposable, AbsModelListener absModelListener) {
        TutuNetApi.getTutuNetApi().supportSpecialComment(commentId, appId, userId, compositeDisposable, absModelListener);
    }

    /**
     * Each factory returns a new listener bound to the given view. The list listener is an inner
     * class so that it can roll back this model's currentPage.
     */
    public OnSpecialModelListListener createSpecialModelListCallback(ICommentView commentView) {
        return new OnSpecialModelListListener(commentView);
    }
    public OnSpecialModelSubmitListener createSpecialModelSubmitCallback(ICommentView commentView){
        return new OnSpecialModelSubmitListener(commentView);
    }
    public OnSpecialModelReplyListener createSpecialModelReplyCallback(ICommentView commentView) {
        return new OnSpecialModelReplyListener(commentView);
    }

    public AbsModelListener createSupportSpecialCommentCallback(ICommentView iCommentView) {
        return new OnSupportCommentModelListener(iCommentView);
    }
    public class OnSpecialModelListListener extends AbsModelListener<CommentNetResult>{
        private WeakReference<ICommentView> weakReference;

        public OnSpecialModelListListener(ICommentView commentView){
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public CommentNetResult interpretingData(JSONObject jsonObject) {
            if (jsonObject ==null )return null;

            CommentNetResult netResult = new CommentNetResult();
            // A missing currentPage or totalPage reads as 0 through optInt.
            netResult.setCurrentPage(jsonObject.optInt("currentPage"));
            netResult.setTotalPage(jsonObject.optInt("totalPage"));
            // dataCount is read as a string and parsed. A missing key gives "" from optString,
            // parseInt throws, and the count falls back to 0.
            String dataCount = jsonObject.optString("dataCount");
            try {
                netResult.setDataCount(Integer.parseInt(dataCount));
            }catch (Exception e){
                netResult.setDataCount(0);
            }
            // Each dataList entry is turned into a CommentHelper by formatJson and appended in
            // array order. A missing dataList leaves the result with no comments.
            JSONArray jsonArray = jsonObject.optJSONArray("dataList");
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (jsonArray!=null){
                        CommentHelper commentHelper = new CommentHelper();
                        commentHelper.formatJson(object);
                        netResult.addAppComment(commentHelper);
                    }
                }
            }
            return netResult;
        }

        @Override
        protected void onBindData(int code, CommentNetResult data, String msg, int resId) {
            ICommentView commentView = weakReference.get();
            if (commentView ==null)return;

            // Success needs code 1 and a non-null parsed result. Anything else goes to the error
            // branch.
            if (code==1&&data!=null) {
                commentView.bindComment(data);
            }else{
                // Undoes the increment made in getSpecialCommentList, never going below 0.
                // Example: page 3 fails, the counter drops back to 2, and the next request asks
                // for page 3 again.
                SpecialCommentModel.this.currentPage = Math.max(--SpecialCommentModel.this.currentPage, 0);
                // A resId other than -1 is a string resource resolved through the view's context.
                // With -1, the server's msg is shown as is.
                if (resId!=-1){
                    commentView.getCommentError(commentView.getContext().getString(resId));
                }else{
                    commentView.getCommentError(msg);
                }
            }
        }

    }
    /**
     * Its result is the response's "code" field as a string, and that string is what
     * submitCommentSuccess receives.
     */
    public class OnSpecialModelReplyListener extends AbsModelListener<String>{
        private WeakReference<ICommentView> weakReference;

        public OnSpecialModelReplyListener(ICommentView commentView){
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            return jsonObject.optString("code");
        }

        @Override
        protected void onBindData(int code, String data, String msg, int resId) {
            ICommentView commentView = weakReference.get();

            if (commentView==null)return;

            // Unlike the list listener, success here depends only on code, not on the parsed data.
            if (code==1){
                commentView.submitCommentSuccess(data);
            }else{
                if (resId!=-1){
                    commentView.submitCommentError(commentView.getContext().getString(resId));
                    return;
                }
               commentView.submitCommentError(msg);
            }
        }
    }
    /**
     * Behaves the same as the reply listener: it reads "code" as the data and reports through
     * submitCommentSuccess or submitCommentError.
     */
    public  class OnSpecialModelSubmitListener extends AbsModelListener<String>{
        private WeakReference<ICommentView> weakReference;

        public OnSpecialModelSubmitListener(ICommentView commentView){
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            return jsonObject.optString("code");
        }

        @Override
        protected void onBindData(int code, String data, String msg, int resId) {
            Log.e("TAG", "onBindData: ");
            ICommentView commentView = weakReference.get();

            if (commentView==null)return;

            if (code==1){
                commentView.submitCommentSuccess(data);
            }else{
                if (resId!=-1){
                    commentView.submitCommentError(commentView.getContext().getString(resId));
                    return;
                }
               commentView.submitCommentError(msg);
            }
        }
    }

    class OnSupportCommentModelListener extends AbsModelListener<SupportCommentNetResult>{
        private WeakReference<ICommentView> weakReference;

        public OnSupportCommentModelListener(ICommentView commentView){
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public SupportCommentNetResult interpretingData(JSONObject jsonObject) {
            LogUtils.e(jsonObject.toString());
            // A non-null response is parsed whole by SupportCommentNetResult.formatJson.
            if (jsonObject!=null){
                SupportCommentNetResult netResult = new SupportCommentNetResult();
                netResult.formatJson(jsonObject);
                return netResult;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, SupportCommentNetResult data, String msg, int resId) {
            ICommentView commentView = weakReference.get();

            if (commentView == null)return;
            // The support progress is hidden before branching, so it is cleared on success and on
            // error.
            commentView.hideSupportCommentProgress();

            if (code==1&&data!=null){
                commentView.supportCommentSuccess(data);
            }else{
                if (resId!=-1){
                    commentView.supportCommentError(commentView.getContext().getString(resId));
                    return;
                }
                commentView.supportCommentError(msg);
            }
        }
    }

    class OnDeleteSpecialCommentModelListener extends AbsModelListener<Boolean>{
        private WeakReference<ICommentView> weakReference;

        public OnDeleteSpecialCommentModelListener(ICommentView commentView){
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public Boolean interpretingData(JSONObject jsonObject) {
            // The body is not read and every response parses to true, so the outcome rests on code
            // alone.
            return true;
        }

        @Override
        protected void onBindData(int code, Boolean data, String msg, int resId) {
            ICommentView commentView = weakReference.get();

            if (commentView == null)return;
            // Hides the same progress indicator as the support listener before reporting the
            // delete result.
            commentView.hideSupportCommentProgress();

            // Success depends only on code, since the data is always true.
            if (code==1){
                commentView.deleteCommentSuccess();
            }else{
                if (resId!=-1){
                    commentView.deleteCommentError(commentView.getContext().getString(resId));
                    return;
                }
                commentView.deleteCommentError(msg);
            }
        }
    }

    /**
     * Pass the returned listener with a "special_comment_delete" call to postServerNet.
     */
    public AbsModelListener createDeleteSpecialCommentCallback(ICommentView iCommentView) {
        return new OnDeleteSpecialCommentModelListener(iCommentView);
    }
}

/*
 * Builds and sends a new forum post. initView reads the starting board from the intent and wires
 * up the form. A picked image goes through addImage, which shrinks a copy into the cache on an IO
 * thread, adds it to the horizontal list as uploading (status 0) and hands it to uploadImage.
 * uploadImage marks the image uploaded (status 1) with the server's md5, or drops it if the upload
 * fails. sendPost refuses to send while any image still has status 0, then passes the md5 list,
 * board code and related app id to PostPresenter. The board index, the related app and the
 * adapter's image list are the shared state of the form, and a successful post closes the screen.
 */
package com.bratavio.rabbit.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.tool.glide.ImageDisplay;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.core.ImageController;
import com.bratavio.rabbit.app.mvp.model.ForumThreadModel;
import com.bratavio.rabbit.app.mvp.presenter.ForumThreadPresenter;
import com.bratavio.rabbit.app.mvp.view.IForumThreadView;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.app.ui.basic.TutuAbsFragmentActivity;
import com.bratavio.rabbit.app.ui.dialog.ForumPostClassifyDialog;
import com.bratavio.rabbit.app.uibean.ForumThreadNetResult;
import com.bratavio.rabbit.app.uibean.PostThreadImageBean;
import com.bratavio.rabbit.app.uibean.SupportCommentNetResult;
import com.bratavio.rabbit.app.user.TutuUserManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Writes a new forum post: the board (from the board choice dialog), a title, the text, an
 * optional contact, up to {@link #MAX_IMAGES} images that are uploaded as soon as they are
 * picked, and optionally the app the post is about (picked on TutuForumPostRelevanceActivity).
 */
public class TutuForumPostActivity extends TutuAbsFragmentActivity implements View.OnClickListener,
        IForumThreadView, ForumPostClassifyDialog.OnSelectForumClassifyListener,
        MultiItemTypeAdapter.OnItemViewClickListener {

    /**
     * Intent key for the starting board index, written by StartTutuForumPostActivity and read by
     * initView; a missing extra reads as -1, meaning no board.
     */
    private static final String EXTRA_PLATE_TYPE = "extra_plate_type";

    /** Request code of TutuForumPostRelevanceActivity, which answers the app as "extra_app". */
    private static final int REQUEST_RELEVANCE_APP = 71;
    /**
     * Request code for the system image chooser; onActivityResult passes the returned Uri to
     * addImage.
     */
    private static final int REQUEST_PICK_IMAGE = 73;

    /**
     * The limit is checked twice: pickImage refuses to open the chooser at six images, and
     * bindImageCount hides the add button. A failed upload removes its image and frees the slot
     * again.
     */
    private static final int MAX_IMAGES = 6;
    /** Picked images are scaled down to this many pixels on the long side before the upload. */
    private static final int MAX_IMAGE_SIDE = 1280;

    /** Board codes by board index of the choice dialog: game 0, app 1, problem 2. */
    private static final String[] PLATE_CODES = {"games", "apps", "issues"};
    /**
     * Labels in the same index order as PLATE_CODES; bindPlate uses this array's length as the
     * valid range of plateType.
     */
    private static final int[] PLATE_NAMES = {R.string.forum_plate_game, R.string.forum_plate_app,
            R.string.forum_plate_problem};

    /**
     * Board index 0 to 2, or -1 while none is chosen. bindPlate resets anything out of range to
     * -1, so once sendPost has rejected -1 it can index PLATE_CODES directly.
     */
    private int plateType = -1;
    /**
     * App picked on the relevance screen, or null; only its id goes into the post, while its name
     * and icon are shown in the form.
     */
    private ListAppBean relateApp;

    private TextView plateView;
    private EditText titleInput;
    private EditText contentInput;
    private EditText contactInput;
    private View addImageView;
    private View relevanceAddView;
    private View relevanceAppView;
    private ImageView relevanceIconView;
    private TextView relevanceNameView;

    /**
     * Holds the PostThreadImageBean rows. Its list is the only record of the picked images:
     * sendPost reads it and the upload callbacks check against it.
     */
    private MainListAdapter imageAdapter;
    private PostPresenter postPresenter;
    /**
     * Collects the image upload requests so onDestroy can stop them all in one call.
     */
    private final CompositeDisposable uploadDisposable = new CompositeDisposable();

    /**
     * Opens the editor with the given board chosen: 0 game, 1 app, 2 problem, -1 none yet.
     */
    public static void StartTutuForumPostActivity(Activity activity, int plateType) {
        Intent intent = new Intent(activity, TutuForumPostActivity.class);
        intent.putExtra(EXTRA_PLATE_TYPE, plateType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_forum_post_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Created first and never replaced, so onDestroy can call it without a null check.
        postPresenter = new PostPresenter(this);
        if (getIntent() != null) {
            // Any stored value reaches bindPlate, which turns an unknown index into -1.
            plateType = getIntent().getIntExtra(EXTRA_PLATE_TYPE, -1);
        }
        findViewById(R.id.tutu_forum_post_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_widget_send).setOnClickListener(this);
        plateView = findViewById(R.id.tutu_forum_post_plate);
        plateView.setOnClickListener(this);
        titleInput = findViewById(R.id.tutu_forum_post_title_input);
        contentInput = findViewById(R.id.tutu_forum_post_content_input);
        contactInput = findViewById(R.id.tutu_forum_post_contact_input);
        addImageView = findViewById(R.id.tutu_forum_post_add_image);
        addImageView.setOnClickListener(this);
        relevanceAddView = findViewById(R.id.tutu_forum_post_relevance_add);
        relevanceAddView.setOnClickListener(this);
        relevanceAppView = findViewById(R.id.tutu_forum_post_relevance_app);
        relevanceAppView.setOnClickListener(this);
        relevanceIconView = findViewById(R.id.tutu_forum_post_relevance_icon);
        relevanceNameView = findViewById(R.id.tutu_forum_post_relevance_name);
        findViewById(R.id.tutu_forum_post_relevance_delete).setOnClickListener(this);

        RecyclerView imageList = findViewById(R.id.tutu_forum_post_image_list);
        // Picked images show in one horizontal row.
        imageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageAdapter = new MainListAdapter(this);
        imageAdapter.setOnItemViewClickListener(this);
        imageList.setAdapter(imageAdapter);

        // The three bind calls bring the board label, the related-app area and the add button in
        // line with the state read above. Each is called again whenever its own state changes.
        bindPlate();
        bindRelateApp();
        bindImageCount();
    }

    private void bindPlate() {
        if (plateType >= 0 && plateType < PLATE_NAMES.length) {
            plateView.setText(PLATE_NAMES[plateType]);
        } else {
            plateType = -1;
            plateView.setText(R.string.forum_classify_dialog_title);
        }
    }

    private void bindRelateApp() {
        if (relateApp == null) {
            relevanceAddView.setVisibility(View.VISIBLE);
            relevanceAppView.setVisibility(View.GONE);
        } else {
            relevanceAddView.setVisibility(View.GONE);
            relevanceAppView.setVisibility(View.VISIBLE);
            relevanceNameView.setText(relateApp.getAppName());
            // Icon corner radius comes from a dimension resource and is truncated to whole pixels.
            int radius = (int) getResources().getDimension(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(this, () -> ImageDisplay.getImageDisplay()
                    .displayRoundImage(relevanceIconView, radius, relateApp.getIconCover(), R.mipmap.list_default_icon));
        }
    }

    /** The add button hides once the image limit is reached. */
    private void bindImageCount() {
        // With five images the add button stays visible and the sixth hides it. Removing any
        // image, or a failed upload, shows it again.
        addImageView.setVisibility(imageAdapter.getItemCount() < MAX_IMAGES ? View.VISIBLE : View.GONE);
    }

    /** Hides the soft keyboard shown for the view's window. */
    private void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is simply left as it is.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tutu_forum_post_widget_back) {
            finish();
        } else if (id == R.id.tutu_forum_post_widget_send) {
            sendPost();
        } else if (id == R.id.tutu_forum_post_plate) {
            // The dialog opens with the current board index, -1 when none is chosen, and answers
            // through onSelectForumClassify.
            showForumClassifyDialog(plateType, this);
        } else if (id == R.id.tutu_forum_post_add_image) {
            pickImage();
        } else if (id == R.id.tutu_forum_post_relevance_add || id == R.id.tutu_forum_post_relevance_app) {
            // Both the empty add area and an app already shown open the relevance screen, so a
            // shown app can be replaced as well as added.
            TutuForumPostRelevanceActivity.StartTutuForumRelevanceActivity(this);
        } else if (id == R.id.tutu_forum_post_relevance_delete) {
            // Removing the app only clears the field and the view; nothing has been sent for it
            // yet.
            relateApp = null;
            bindRelateApp();
        }
    }

    @Override
    public void onSelectForumClassify(int forumId, String forumName) {
        // An unknown forumId is turned into -1 by bindPlate, which leaves the board unchosen.
        plateType = forumId;
        bindPlate();
    }

    /** Delete button of an image; the view's tag is the image. */
    @Override
    public void onItemViewClick(View view) {
        if (view.getTag() instanceof PostThreadImageBean) {
            // remove(Object) removes the bean itself. An upload still running for it later finds
            // it gone in uploadImage and changes nothing.
            imageAdapter.getAdapterList().remove(view.getTag());
            imageAdapter.notifyDataSetChanged();
            bindImageCount();
        }
    }

    private void pickImage() {
        // The count includes images still uploading, so six pending uploads also block picking.
        if (imageAdapter.getItemCount() >= MAX_IMAGES) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_image_limit);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image type the chooser offers is accepted; copyScaledImage re-encodes it as JPEG
        // anyway.
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.forum_post_add_image)), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, changes nothing for either request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_RELEVANCE_APP) {
            // The relevance screen answers with the app as a parcelable under "extra_app"; a
            // result without it keeps the current app.
            ListAppBean appBean = data.getParcelableExtra("extra_app");
            if (appBean != null) {
                relateApp = appBean;
                bindRelateApp();
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
            addImage(data.getData());
        }
    }

    /**
     * Copies the picked image, scaled down, into the cache off the main thread, shows it as
     * uploading and uploads it.
     */
    private void addImage(Uri uri) {
        // The worker uses the application context for the content resolver and the cache
        // directory.
        Context context = getApplicationContext();
        // The copy runs on the RxJava IO scheduler and is not added to uploadDisposable, so it can
        // still finish after the screen has closed. The isFinishing check below drops the result
        // in that case.
        Schedulers.io().scheduleDirect(() -> {
            String path = copyScaledImage(context, uri);
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // A null path means the image could not be read, decoded or written, so nothing is
                // added to the list.
                if (path == null) {
                    ToastUtils.createToast().show(context, R.string.forum_post_image_failed);
                    return;
                }
                PostThreadImageBean imageBean = new PostThreadImageBean();
                imageBean.setFilePath(path);
                // Status 0 marks the image as uploading; sendPost will not send while any image
                // still has it.
                imageBean.setPostStatus(0);
                // The position is the list size before this image is added, so the first image
                // gets 0.
                imageBean.setImagePosition(imageAdapter.getItemCount());
                imageAdapter.addAdapterData(imageBean);
                bindImageCount();
                uploadImage(imageBean);
            });
        });
    }

    /** The image as a JPEG of at most MAX_IMAGE_SIDE pixels a side in the cache, or null. */
    private static String copyScaledImage(Context context, Uri uri) {
        try {
            // The first pass reads only the size, without allocating pixels, so a sample size can
            // be chosen.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // A non-positive size means the stream did not decode as an image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while one more doubling still leaves the long side at least
            // MAX_IMAGE_SIDE, so the decoded image never falls below the limit. For 4000 by 3000:
            // 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 stops the loop, and the decode is
            // 2000 by 1500.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // The stream is opened a second time because the bounds pass has already read the
            // first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Sampling can only halve, so the exact size comes from one final scale. Continuing
            // the example, scale 1280/2000 = 0.64 turns 2000 by 1500 into 1280 by 960. A 2560-wide
            // image decodes at 1280 and is left as it is.
            if (longSide > MAX_IMAGE_SIDE) {
                float scale = MAX_IMAGE_SIDE / (float) longSide;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can return the same bitmap, and that one must not be recycled
                // before it is written.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            File dir = new File(context.getCacheDir(), "forum_post");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // A timestamp name gives each pick its own file in the cache's forum_post folder.
            File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // Written as JPEG at quality 85; the finally block recycles the bitmap even when
                // writing throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                bitmap.recycle();
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Uploads one image; the answer's "md5" names the upload in the post. A failed upload takes
     * the image out again.
     */
    private void uploadImage(PostThreadImageBean imageBean) {
        TutuNetApi.getTutuNetApi().uploadForumImage(imageBean.getFilePath(), uploadDisposable, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject json, String msg) {
                List<IMulTypeHelper> images = imageAdapter.getAdapterList();
                // The check is by identity against the live list, so a bean removed in
                // onItemViewClick is left alone.
                if (!images.contains(imageBean)) {
                    // Deleted while uploading.
                    return;
                }
                // A missing body gives null, and optString gives an empty string when the key is
                // absent; both count as blank below.
                String md5 = json == null ? null : json.optString("md5");
                // Only code 1 together with a non-blank md5 counts as uploaded. Status 1 then lets
                // sendPost take this md5.
                if (code == 1 && !StringUtils.isBlank(md5)) {
                    imageBean.setMd5(md5);
                    imageBean.setPostStatus(1);
                } else {
                    // A failed image leaves the list, the server's message or a generic one is
                    // shown, and the add button may come back.
                    images.remove(imageBean);
                    ToastUtils.createToast().show(getApplicationContext(),
                            StringUtils.isBlank(msg) ? getString(R.string.forum_post_image_failed) : msg);
                    bindImageCount();
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Checks the form and sends it; every image must have finished uploading. */
    private void sendPost() {
        // Without a signed-in user the sign-in screen opens, and the form keeps its contents.
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            TutuUserActivity.startUserActivity(this);
            return;
        }
        if (plateType < 0) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_plate_empty);
            // The board dialog opens right away so the missing choice can be made.
            showForumClassifyDialog(plateType, this);
            return;
        }
        // Title and text are trimmed, so input made only of spaces counts as empty.
        String title = titleInput.getText().toString().trim();
        if (StringUtils.isBlank(title)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_title_empty);
            return;
        }
        String content = contentInput.getText().toString().trim();
        if (StringUtils.isBlank(content)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_content_empty);
            return;
        }
        List<String> images = new ArrayList<>();
        for (IMulTypeHelper helper : imageAdapter.getAdapterList()) {
            // Every row of this adapter is a PostThreadImageBean, because addImage is the only
            // place that adds rows.
            PostThreadImageBean imageBean = (PostThreadImageBean) helper;
            if (imageBean.getPostStatus() == 0) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_image_uploading);
                return;
            }
            // The md5s keep the list order, which is the order the images were added, minus
            // deleted ones.
            images.add(imageBean.getMd5());
        }
        hideKeyboard(contentInput);
        // contact may be an empty string; the app id is null when no app is related.
        postPresenter.postForumThread(title, content, contactInput.getText().toString().trim(),
                PLATE_CODES[plateType], images.toArray(new String[0]), relateApp == null ? null : relateApp.getAppId());
    }

    @Override
    public void showPostThreadProgress() {
        showLoadingProgress(R.string.forum_post_sending, false);
    }

    @Override
    public void hidePostThreadProgress() {
        dismissLoadingProgress();
    }

    @Override
    public void showPostThreadError(String msg) {
        ToastUtils.createToast().show(getApplicationContext(), msg);
    }

    @Override
    public void bindPostThread() {
        ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_success);
        // RESULT_OK only reaches a caller that started this screen for a result;
        // StartTutuForumPostActivity uses plain startActivity.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /* Reading and liking a thread happen on TutuForumThreadActivity; this screen only posts. */

    @Override
    public void showGetForumThreadProgress() {
        showLoadingProgress(0, true);
    }

    @Override
    public void hideGetForumThreadProgress() {
        dismissLoadingProgress();
    }

    @Override
    public void showGetForumThreadError(String msg) {
        ToastUtils.createToast().show(getApplicationContext(), msg);
    }

    @Override
    public void bindForumThread(ForumThreadNetResult netResult) {
        TutuForumThreadActivity.StartTutuForumThreadActivity(this, netResult.getForumThreadBean().getTid());
    }

    @Override
    public void showSupportThreadProgress() {
        showLoadingProgress(0, true);
    }

    @Override
    public void hideSupportThreadProgress() {
        dismissLoadingProgress();
    }

    @Override
    public void supportThreadSuccess(SupportCommentNetResult netResult) {
        // The editor never likes a thread, so no like state is shown here.
        dismissLoadingProgress();
    }

    @Override
    public void supportThreadError(String msg) {
        ToastUtils.createToast().show(getApplicationContext(), msg);
    }

    @Override
    public Context getContext() {
        // Presenters get the application context, not the activity.
        return getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter requests and image uploads are both cancelled when the screen goes away.
        postPresenter.cancelAllRequest();
        uploadDisposable.dispose();
    }

    /**
     * The thread presenter with the related app added to a new post: postForumThread of
     * ForumThreadPresenter has no place for it, so this one sends the app id as the last
     * argument of the same "forum_post" request.
     */
    static class PostPresenter extends ForumThreadPresenter {

        /**
         * A ForumThreadModel of its own, used only for this post request with the extra argument.
         */
        private final ForumThreadModel postModel = new ForumThreadModel();

        PostPresenter(IForumThreadView view) {
            super(view);
        }

        /** images are the upload ids; relateAppId may be null. */
        void postForumThread(String title, String content, String contact, String moduleId, String[] images,
                             String relateAppId) {
            getView().showPostThreadProgress();
            // Upload ids are joined with commas, so {"a", "b"} becomes "a,b"; null images give an
            // empty string.
            String imageList = images == null ? "" : TextUtils.join(",", images);
            // Sent as a FORUM_THREAD_TYPE_POST request, with the related app id as the last
            // argument after the image list.
            postModel.postServerNet(getCompositeDisposable(), postModel.createForumPostCallback(getView()),
                    ForumThreadModel.FORUM_THREAD_TYPE_POST, title, moduleId, content, contact, imageList, relateAppId);
        }
    }
}

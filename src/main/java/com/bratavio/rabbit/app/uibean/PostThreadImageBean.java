/*
 * Represents one image attached to a forum post being written, as a list item with a file path,
 * md5, position and upload state. onBind shows a progress view while the status is 0. It tags the
 * delete button with this bean and loads a square thumbnail from the file.
 */
package com.bratavio.rabbit.app.uibean;

import com.aizhi.android.utils.BitmapUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

public class PostThreadImageBean implements IMulTypeHelper {

    private String filePath;
    private String md5;
    private int imagePosition;
    /**
     * Any value other than 0 hides the progress view in onBind.
     */
    private int postStatus;//0上传中，1上传完成

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    public int getPostStatus() {
        return postStatus;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setVisible(R.id.tutu_forum_post_thread_item_image_progress,getPostStatus() == 0);
        // The tag is set before the click is wired, so the click handler can read the bean for
        // this row from the view.
        holder.getView(R.id.tutu_forum_post_thread_item_image_delete).setTag(this);
        holder.setViewClick(R.id.tutu_forum_post_thread_item_image_delete);
        // The dimension is converted to pixels and truncated to an int, then used for both the
        // width and the height of the thumbnail.
        int size = (int) holder.getConvertView().getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_size);
        // The thumbnail is decoded from filePath again each time the row is bound.
        holder.setImageBitmap(R.id.tutu_forum_post_thread_item_image,BitmapUtils.getImageThumbnail(filePath,size,size));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_post_thread_image_item_layout;
    }
}

/*
 * Replacement of the maker's library class com.aizhi.android.utils.BitmapUtils, which no
 * registry serves: written from its callers only.
 */
package com.aizhi.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.aizhi.android.net.rx.RetrofitFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers. The avatar flow: the gallery (request 735) or the camera (request 734) gives a
 * picture, the crop screen (request 736) cuts it square and returns it, and
 * {@link #GetChooseBitmap(Intent)} reads it from that answer.
 */
public final class BitmapUtils {

    /** Request code of the gallery pick. */
    private static final int REQUEST_PHOTO = 735;
    /** Request code of the camera shot. */
    private static final int REQUEST_CAMERA = 734;
    /** Request code of the crop. */
    private static final int REQUEST_CROP = 736;

    private static final String CAMERA_FILE = "camera_head.jpg";

    private BitmapUtils() {
    }

    /** Opens the gallery to pick a picture; the answer comes to the fragment as request 735. */
    public static void ChooseHeadFromPhoto(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Opens the camera, which writes its picture to the app's cache folder; the answer comes to
     * the fragment as request 734.
     */
    public static void ChooseHeadFromCamera(Fragment fragment) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri(fragment.requireContext()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Crops the picture at the address to a size-by-size square; the answer comes as request 736. */
    public static void StartPhotoZoom(Fragment fragment, Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    /** Crops the camera's last picture, as {@link #StartPhotoZoom(Fragment, Uri, int)}. */
    public static void StartCameraZoom(Fragment fragment, int size) {
        StartPhotoZoom(fragment, cameraUri(fragment.requireContext()), size);
    }

    /**
     * The picture in a crop or pick answer: its "data" bitmap, else the picture at its address;
     * null when there is neither or it cannot be read.
     */
    public static Bitmap GetChooseBitmap(Intent data) {
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap != null || data.getData() == null) {
            return bitmap;
        }
        Context context = RetrofitFactory.getRetrofitFactory().getContext();
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** A new file path in the app's cache folder for a cut picture. */
    public static String GetCutPhotoFileName() {
        Context context = RetrofitFactory.getRetrofitFactory().getContext();
        return new File(context.getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * The picture file scaled and centre-cropped to width by height, decoded at no more than the
     * size it needs; null when it cannot be decoded.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** The activity's window as drawn now, or null before it has been laid out. */
    public static Bitmap activityShot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The shareable address of the camera's picture file, through the app's FileProvider. */
    private static Uri cameraUri(Context context) {
        File file = new File(context.getCacheDir(), CAMERA_FILE);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

/*
 * Plain stand-in of the ZXing scanner screen com.google.zxing.client.android.CaptureActivity:
 * there is no camera, so the scanned text comes in the Intent's "result" extra and is broadcast
 * to the app as the scan result.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Scan screen. Given the extra "result", it sends "com.tutu.scan.ACTION_RESULT" carrying that
 * text within the app and closes; without it, it closes as a cancelled scan.
 */
public class CaptureActivity extends Activity {

    private static final String EXTRA_RESULT = "result";
    private static final String ACTION_RESULT = "com.tutu.scan.ACTION_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No camera is opened, whereas ZXing's CaptureActivity gets the text by decoding camera
        // frames.
        String text = getIntent().getStringExtra(EXTRA_RESULT);
        if (text != null) {
            Intent result = new Intent(ACTION_RESULT);
            result.setPackage(getPackageName());
            result.putExtra(EXTRA_RESULT, text);
            sendBroadcast(result);
        }
        finish();
    }
}

/*
 * Lets the user crop the image whose Uri arrives as the launching intent's data, then returns the
 * crop as a JPEG file Uri. onResume hands that Uri to ClipViewLayout. The OK button calls
 * generateUriAndReturn, which clips, writes the bitmap into the cache directory, sets RESULT_OK
 * with the file Uri and finishes. Cancel and back just finish without setting a result, so the
 * caller receives RESULT_CANCELED.
 */
package com.app.bfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.view.img.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ClipImageActivity extends Activity implements View.OnClickListener {
    private Uri UserImage;
    private ClipViewLayout clipViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initView();
        // The screen stays in portrait while cropping.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        clipViewLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout);
        ImageButton back_btn = findViewById(R.id.back_btn);
        TextView btn_cancel = findViewById(R.id.btn_cancel);
        TextView bt_ok = findViewById(R.id.bt_ok);
        back_btn.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The source Uri is re-read and reloaded on every resume, not only when the activity is
        // created.
        UserImage = getIntent().getData();
        clipViewLayout.setImageSrc(UserImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_ok:
                generateUriAndReturn();
                break;
            default:
                break;
        }
    }

    /**
     * 图片裁剪
     */
    private void generateUriAndReturn() {
        Bitmap zoomedCropBitmap = clipViewLayout.clip();
        // When clipping yields nothing, the activity logs the fact and stays open without setting
        // a result.
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }
        // The timestamp gives each crop its own file name in the cache directory.
        Uri mSaveUri = Uri.fromFile(new File(this.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        if (mSaveUri != null) {

            OutputStream outputStream = null;
            try {
                outputStream = this.getContentResolver().openOutputStream(mSaveUri);
                if (outputStream != null) {
                    // Written as JPEG at quality 90.
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + mSaveUri, ex);
            } finally {
                // The stream is closed in finally, whether or not compress completed.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The caller reads the cropped file's location from the result intent's data.
            Intent intent = new Intent();
            intent.setData(mSaveUri);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }
}

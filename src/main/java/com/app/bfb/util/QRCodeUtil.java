/*
 * Builds QR code bitmaps on a background task and captures a view as a scaled bitmap.
 * getQRCodeBitmap starts CreateQRCodeBitmapTask, which encodes the text with ZXing and maps each
 * matrix cell to a black or white pixel. It then hands the resulting Bitmap, or null on failure,
 * to the TaskFinishListener on the main thread. getBitmapFromView is synchronous and independent
 * of the QR path.
 */
package com.app.bfb.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码及视图截图工具类
 */
public class QRCodeUtil {

    /**
     * 异步生成二维码
     * @param string 文本串
     * @param widthPix 二维码宽度
     * @param heightPix 二维码高度
     * @param listener 完成后回调接口
     */
    public static void getQRCodeBitmap(String string, int widthPix, int heightPix, TaskFinishListener listener){
        // Returns immediately; the result arrives only through listener.onFinish, which must not
        // be null.
        new CreateQRCodeBitmapTask(string,widthPix,heightPix,listener).execute();
    }

    /**
     * 对视图进行截图
     * @param view 截图的视图
     * @param screenWidth 截图图片的宽
     * @param screenHeight 截图图片的高
     * @return 返回bitmap
     */
    public static Bitmap getBitmapFromView(View view, int screenWidth, int screenHeight)
    {
        // The capture uses the view's current laid-out size, so the view must already have a width
        // and height greater than zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

        /** 如果不设置canvas画布为白色，则生成透明 */
        Drawable bgDrawable = view.getBackground();
        // Without a background drawable the canvas is filled white first, so transparent parts of
        // the view come out white instead of clear.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);

        view.draw(canvas);

        // Scales to the requested size, for example a 1080x1920 capture down to 540x960.
        Bitmap desBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth,screenHeight, true);//缩放

        // createScaledBitmap can return the same bitmap when the size is unchanged, so the source
        // is recycled only when a new bitmap was made.
        if(bitmap != desBitmap){
            bitmap.recycle();
        }

        return desBitmap;
    }


    /**任务完成回调**/
    public interface TaskFinishListener{
        void onFinish(Bitmap bitmap);
    }

    /**异步生成二维码**/
    public static class CreateQRCodeBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private String mContent;
        private int mWidth;
        private int mHeight;
        private TaskFinishListener mListener;

        public CreateQRCodeBitmapTask(String content, int width, int height, TaskFinishListener listener){
            mContent = content;
            mWidth = width;
            mHeight = height;
            mListener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = null;
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//字符串编码
            hints.put(EncodeHintType.ERROR_CORRECTION,ErrorCorrectionLevel.H);//纠错等级
            // A margin of 0 makes the code fill the whole requested area without a quiet-zone
            // border.
            hints.put(EncodeHintType.MARGIN,0);//边界距离
            try {
                matrix = writer.encode(mContent, BarcodeFormat.QR_CODE, mWidth, mHeight, hints);

                //二维矩阵转为一维像素数组,也就是一直横着排了
                int[] pixels = new int[mWidth * mHeight];

                for (int y = 0; y < mHeight; y++) {
                    for (int x = 0; x < mWidth; x++) {
                        // The pixel index is row-major: with mWidth 200, cell (x=5, y=2) goes to
                        // 2*200+5 = 405. Set cells get 0 and clear cells get opaque white; RGB_565
                        // drops alpha, so 0 renders as black.
                        if (matrix.get(x, y)) {
                            pixels[y * mWidth + x] = 0;
                        }else {
                            pixels[y * mWidth + x] = 0xffffffff;
                        }
                    }
                }

                //生成二维码图片的格式,使用RGB_565
                Bitmap bitmap = Bitmap.createBitmap(pixels, 0, mWidth, mWidth, mHeight, Bitmap.Config.RGB_565);
                return bitmap;

            } catch (Exception e) {
                e.printStackTrace();
                // Any encoding failure becomes a null bitmap, which the listener must handle.
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mListener.onFinish(bitmap);
        }
    }
}

/*
 * Shows messages in a custom centered toast layout. Both showToast overloads share one static
 * Toast and TextView, created on the first call and reused by later calls. Later calls only change
 * the text, or skip a repeat of the same text within the same millisecond. showToastSequence
 * builds a fresh toast every time and touches no shared state.
 */
package com.app.bfb.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bfb.MainApplication;
import com.app.bfb.R;

/**Toast封装类**/
public class ToastUtil {
    /**
     * Shared by both showToast overloads; its duration is fixed when it is created and never
     * changed afterwards.
     */
    private static Toast sToast;
    private static TextView sTvMsg;
    private static String sOldMsg;
    private static long sOneTime = 0L;
    private static long sTwoTime = 0L;

    /**显示Toast**/
    public static void showToast(Context context, String msg) {
        // The application context is used so the cached toast does not hold onto an activity.
        context = context.getApplicationContext();
        if (sToast == null) {
            sToast = new Toast(context);
            View toastLayout = LayoutInflater.
                    from(context).inflate(R.layout.layout_toast, null);
            sTvMsg = (TextView) toastLayout.findViewById(R.id.tv_msg);
            sTvMsg.setText(msg);
            sToast.setGravity(Gravity.CENTER, 0, 0);
            // This runs only on creation, so the first message's length sets the duration for
            // every later message. For example, a 5-character first message makes all later ones
            // short.
            if (msg.length() < 10) {//文本长度小于10的进行短显示
                sToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                sToast.setDuration(Toast.LENGTH_LONG);
            }
            sToast.setView(toastLayout);
            sToast.show();
            // sOldMsg is not set here, so a second call with the same text takes the changed-text
            // branch.
            sOneTime = System.currentTimeMillis();
        } else {
            sTwoTime = System.currentTimeMillis();
            if (msg.equals(sOldMsg)) {
                if (sTwoTime - sOneTime > 0) {//防止频繁显示
                    sToast.show();
                }
            } else {
                sOldMsg = msg;
                sTvMsg.setText(msg);
                sToast.show();
            }
        }
        sOneTime = sTwoTime;
    }

    /**显示Toast**/
    public static void showToast(String msg) {
        // Same behaviour as the Context overload, but it takes the context from the application
        // instance.
        Context context = MainApplication.sInstance.getApplicationContext();
        if (sToast == null) {
            sToast = new Toast(context);
            View toastLayout = LayoutInflater.
                    from(context).inflate(R.layout.layout_toast, null);
            sTvMsg = (TextView) toastLayout.findViewById(R.id.tv_msg);
            sTvMsg.setText(msg);
            sToast.setGravity(Gravity.CENTER, 0, 0);
            if (msg.length() < 10) {
                sToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                sToast.setDuration(Toast.LENGTH_LONG);
            }
            sToast.setView(toastLayout);
            sToast.show();
            sOneTime = System.currentTimeMillis();
        } else {
            sTwoTime = System.currentTimeMillis();
            if (msg.equals(sOldMsg)) {
                if (sTwoTime - sOneTime > 0) {
                    sToast.show();
                }
            } else {
                sOldMsg = msg;
                sTvMsg.setText(msg);
                sToast.show();
            }
        }
        sOneTime = sTwoTime;
    }

    /**每次新建Toast显示**/
    public static void showToastSequence(Context context, String msg) {
        context = context.getApplicationContext();
        // A new Toast per call lets messages queue one after another instead of replacing the
        // shared one.
        Toast toast = new Toast(context);
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        TextView tvMsg = (TextView) toastLayout.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (msg.length() < 10) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(toastLayout);
        toast.show();
    }
}

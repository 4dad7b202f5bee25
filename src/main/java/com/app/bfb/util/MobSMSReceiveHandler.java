/*
 * Turns the SMS SDK's verification-code callbacks into UI feedback and calls to a listener. The
 * SDK calls afterEvent, which moves the work onto the activity's UI thread. There it shows a
 * toast, starts the countdown on the TimeButton, and then calls the matching listener method for
 * the get-code or submit-code event. Two public flags record the outcome for callers that check
 * them later.
 */
package com.app.bfb.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.view.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

/**短信验证码回调类**/
public class MobSMSReceiveHandler extends EventHandler {

    /**
     * afterEvent uses this activity and the button below; only the three-argument constructor sets
     * them.
     */
    private Activity mActivity;
    private TimeButton mTimeButton;
    private MobSMSReceiveListener mListener;
    /**
     * Set to true only after a successful get-code event while a listener is attached. Set back to
     * false on a failed get-code event with a listener.
     */
    public Boolean isVerifyMobSucceed = false;
    /**
     * Set at the end of every handled event, except when a submit failure returns early on status
     * "468".
     */
    public Boolean isGetCode = false;

    public MobSMSReceiveHandler(){

    }
    /**
     * 构造方法
     * @param activity 上下文
     * @param timeButton 验证码TimeButton对象
     * @param listener 回调接口
     */
    public MobSMSReceiveHandler(Activity activity, TimeButton timeButton, MobSMSReceiveListener listener){
        this.mActivity = activity;
        this.mTimeButton = timeButton;
        this.mListener = listener;
    }
    @Override
    public void afterEvent(final int event, final int result, final Object data) {

        // The SDK callback can arrive off the main thread, so toasts, the countdown and listener
        // calls are all posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) { //获取验证码
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.code_succeed));//发送验证码成功
                        // The countdown starts only after the SDK confirms that the code was sent,
                        // not when the request is made.
                        mTimeButton.startTime(mActivity,mTimeButton);
                        if (mListener != null){
                            isVerifyMobSucceed = true;
                            mListener.onGetCodeSuccess();
                        }

                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { //校验验证码
                        if (mListener != null){
                            mListener.onSubmitCodeSuccess();
                        }

                    }
                } else {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) { //验证码获取失败
                        if (mListener != null){
                            mListener.onGetCodeFail();
                            isVerifyMobSucceed = false;
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证码校验失败
                        if (mListener != null){
                            mListener.onSubmitCodeFail();
                        }
                        ((Throwable) data).printStackTrace();
                        // On a failed submit, the data object is cast to Throwable, and its
                        // message is expected to hold a JSON error body.
                        Throwable throwable = (Throwable) data;
                        throwable.printStackTrace();
                        try {
                            String msg = throwable.getMessage();
                            // A null message becomes "", which JSONObject rejects with
                            // JSONException, so that case ends with the connection-error toast.
                            JSONObject object = new JSONObject(msg == null ? "" : msg);
                            String des = object.optString("detail");//错误描述
                            String message = object.optString("status");//错误代码

                            // Status "468" shows the localized wrong-code toast and skips the
                            // server's detail text; the return also skips the isGetCode line.
                            if(!TextUtils.isEmpty(message)&&message.equals("468")){
                                ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.verification_code_error));//验证码错误
                                return;
                            }
                            if (!TextUtils.isEmpty(des)) {
                                ToastUtil.showToast(MainApplication.sInstance, des);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
                            e.printStackTrace();
                        }
                    }
                }
                isGetCode = true;
            }
        });
    }

    public interface MobSMSReceiveListener{
        void onGetCodeSuccess();

        void onGetCodeFail();

        void onSubmitCodeSuccess();

        void onSubmitCodeFail();
    }
}

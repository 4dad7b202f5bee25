// Stand-in for JD Kepler's web view service (vendor SDK, not on Maven Central): shows JD pages in the app's web view.
package com.kepler.jd.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import org.json.JSONException;

public class KeplerWebViewService {

    /** The longest URL the service takes. */
    private static final int MAX_URL_LENGTH = 4096;

    private static final String WEB_ACTIVITY = "com.app.bfb.x5.X5WebViewActivity";
    private static final String EXTRA_URL = "URL";
    private static final String EXTRA_CAPTURE_JD_URL = "isCaptureJDUrl";

    KeplerWebViewService() {
    }

    /**
     * Starts the app's web view activity on url. The page is already the JD page to show, so the
     * web view is told not to capture JD item links again. The timeout is not needed, as nothing
     * is fetched here.
     */
    public void openJDUrlPage(String url, KeplerAttachParameter parameter, Context context,
                              OpenAppAction action, int timeoutSeconds)
            throws KeplerBufferOverflowException, JSONException {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.length() > MAX_URL_LENGTH) {
            throw new KeplerBufferOverflowException("URL longer than " + MAX_URL_LENGTH + " characters");
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), WEB_ACTIVITY);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CAPTURE_JD_URL, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (action != null) {
            action.onStatus(OpenAppAction.STATUS_OPENED);
        }
    }
}

package com.app.bfb.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Base of the app's fragments: the host activity, a context and the progress HUD, all set when
 * the fragment is attached.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Context mContext;
    protected KProgressHUD hud;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context may not be an Activity, for example a wrapper; then the host comes from
        // getActivity().
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
        // A new HUD on every attach, so a fragment attached again gets a fresh one.
        hud = KProgressHUD.create(context);
    }
}

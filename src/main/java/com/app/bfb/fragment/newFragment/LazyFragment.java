/*
 * Base for pager pages that load their data only when shown. setUserVisibleHint keeps isVisible in
 * step with the hint, then calls onVisible, which runs the subclass's lazyLoad, or onInvisible.
 * onDestroy drops the activity reference and dismisses hud if present.
 */
package com.app.bfb.fragment.newFragment;

import android.util.Log;

import com.app.bfb.base.BaseFragment;

public abstract class LazyFragment extends BaseFragment {

    protected boolean isVisible;




    /**

     * 在这里实现Fragment数据的缓加载.

     */

    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if(getUserVisibleHint()) {

            isVisible = true;

            onVisible();

        } else {

            isVisible = false;

            onInvisible();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("", "onDestroy = mActivity =" + mActivity);
        mActivity = null;
        if (hud != null) {
            hud.dismiss();
        }

    }

    protected void onVisible(){

        lazyLoad();

    }



    protected abstract void lazyLoad();



    protected void onInvisible(){}

}

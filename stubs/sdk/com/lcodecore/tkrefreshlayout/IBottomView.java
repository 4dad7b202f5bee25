// Stand-in for TwinklingRefreshLayout's IBottomView (com.lcodecorex:tkrefreshlayout, not on Maven Central).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The footer shown while a load-more runs.
 */
public interface IBottomView {

    View getView();

    /** Called when a load-more starts and the footer appears. */
    void startAnim();

    /** Called when the load-more is finished and the footer goes away. */
    void onFinish();
}

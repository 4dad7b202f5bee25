// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (com.lcodecorex:tkrefreshlayout, not on Maven Central).
package com.lcodecore.tkrefreshlayout;

/**
 * Callbacks of a TwinklingRefreshLayout; override the ones needed.
 */
public abstract class RefreshListenerAdapter {

    /** The header is being pulled; fraction is 1 when the pull reaches the refresh distance. */
    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    /** The header is going back up after a release or a finished refresh. */
    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }
}

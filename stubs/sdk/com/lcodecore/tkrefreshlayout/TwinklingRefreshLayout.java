// Stand-in for TwinklingRefreshLayout (com.lcodecorex:tkrefreshlayout, not on Maven Central): pull-down refresh and load-more at the end.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.footer.LoadingView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Wraps its content (the views inside it) and watches one target view, by default the first
 * list or scroll view among them. Pulling down while the target is at its top moves the content
 * down under a header; releasing past the header height starts a refresh. Reaching the end of
 * the target (with auto load-more, or while the finger is on it) or pulling up at the end starts
 * a load-more with the bottom view shown. startRefresh and startLoadMore do what the gestures do.
 */
public class TwinklingRefreshLayout extends RelativeLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final RefreshListenerAdapter NO_LISTENER = new RefreshListenerAdapter() {
    };

    private final int mTouchSlop;
    private final int mHeaderHeight;
    private final Set<View> mWatchedTargets = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private RefreshListenerAdapter mListener = NO_LISTENER;
    private View mTargetView;
    private IBottomView mBottomView;
    private LinearLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderLabel;

    private boolean mEnableLoadmore = true;
    private boolean mAutoLoadMore;
    private boolean mPureScrollMode;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private boolean mTouching;
    private boolean mPulling;
    private boolean mPullUpFired;
    private boolean mAtEnd;
    private float mDownY;
    private float mPullStartY;
    private float mFraction;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp(60);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener != null ? listener : NO_LISTENER;
    }

    /** Chooses the view whose scroll position decides when a pull or a load-more may start. */
    public void setTargetView(View targetView) {
        mTargetView = targetView;
        mAtEnd = false;
        watch(targetView);
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottomView == null || bottomView == mBottomView) {
            return;
        }
        if (mBottomView != null && mBottomView.getView().getParent() == this) {
            removeView(mBottomView.getView());
        }
        mBottomView = bottomView;
        if (mLoadingMore) {
            showBottomView();
        }
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        mAutoLoadMore = auto;
    }

    /** Turns refresh and load-more off for good; the content only scrolls. */
    public void setPureScrollModeOn() {
        // In this stub, pure scroll mode only blocks refresh and load-more, so a pull at the top
        // or end does nothing; the library's pure scroll mode still lets the content bounce past
        // its edges.
        mPureScrollMode = true;
    }

    /** Starts a refresh as a pull past the header height does: header shown, then onRefresh. */
    public void startRefresh() {
        if (!canRefresh() || mRefreshing) {
            return;
        }
        mRefreshing = true;
        ensureHeader();
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderLabel.setText("正在刷新…");
        // The content and header jump straight to full header height here, whereas the library
        // animates the header in.
        setContentOffset(mHeaderHeight);
        mListener.onPullingDown(this, 1f);
        mListener.onRefresh(this);
    }

    public void finishRefreshing() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        // The content snaps back at once in this stub, whereas the library animates the header
        // away.
        setContentOffset(0);
        mListener.onPullDownReleasing(this, 0f);
        mListener.onFinishRefresh();
    }

    /** Starts a load-more as reaching the end does: bottom view shown, then onLoadMore. */
    public void startLoadMore() {
        if (!canLoadMore() || mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        showBottomView();
        mBottomView.startAnim();
        mListener.onLoadMore(this);
    }

    public void finishLoadmore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        if (mBottomView != null) {
            mBottomView.onFinish();
            // The footer is hidden at once here rather than animated away as in the library.
            mBottomView.getView().setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        target();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mPulling = false;
                mPullUpFired = false;
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mPulling && canRefresh() && !mRefreshing && dy > mTouchSlop && !targetCanScroll(-1)) {
                    mPulling = true;
                    mPullStartY = mDownY + mTouchSlop;
                    // The content stops seeing this gesture; the layout owns it from here.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    onPull(ev.getY() - mPullStartY);
                    return true;
                }
                if (!mPullUpFired && dy < -mTouchSlop && !targetCanScroll(1)) {
                    mPullUpFired = true;
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                if (mPulling) {
                    mPulling = false;
                    releasePull();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canRefresh() {
        return !mPureScrollMode;
    }

    private boolean canLoadMore() {
        return mEnableLoadmore && !mPureScrollMode;
    }

    private void onPull(float distance) {
        float offset = Math.max(0f, Math.min(distance * DRAG_RATE, mHeaderHeight * 2f));
        mFraction = offset / mHeaderHeight;
        ensureHeader();
        mHeaderProgress.setVisibility(GONE);
        mHeaderLabel.setText(mFraction >= 1f ? "释放立即刷新" : "下拉刷新");
        setContentOffset(offset);
        mListener.onPullingDown(this, mFraction);
    }

    private void releasePull() {
        float fraction = mFraction;
        mFraction = 0f;
        if (fraction >= 1f) {
            startRefresh();
        } else {
            // A pull short of the header height snaps back at once in this stub, whereas the
            // library animates the content back up.
            setContentOffset(0);
            mListener.onPullDownReleasing(this, 0f);
        }
    }

    /** Moves the content down by offset and slides the header in above it. */
    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                child.setTranslationY(offset);
            }
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(offset - mHeaderHeight);
            mHeaderView.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
    }

    private boolean isContent(View child) {
        return child != mHeaderView && (mBottomView == null || child != mBottomView.getView());
    }

    private void ensureHeader() {
        if (mHeaderView != null) {
            return;
        }
        mHeaderView = new LinearLayout(getContext());
        mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(getContext());
        mHeaderProgress.setIndeterminate(true);
        mHeaderView.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mHeaderLabel = new TextView(getContext());
        mHeaderLabel.setTextColor(Color.GRAY);
        mHeaderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = dp(8);
        mHeaderView.addView(mHeaderLabel, labelParams);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        params.addRule(ALIGN_PARENT_TOP);
        mHeaderView.setVisibility(GONE);
        mHeaderView.setTranslationY(-mHeaderHeight);
        addView(mHeaderView, params);
    }

    private void showBottomView() {
        if (mBottomView == null) {
            mBottomView = new LoadingView(getContext());
        }
        View footer = mBottomView.getView();
        if (footer.getParent() != this) {
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(footer, params);
        }
        footer.setVisibility(VISIBLE);
        footer.bringToFront();
    }

    private View target() {
        if (mTargetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isContent(child)) {
                    View scrollable = findScrollable(child);
                    mTargetView = scrollable != null ? scrollable : child;
                    break;
                }
            }
            watch(mTargetView);
        }
        return mTargetView;
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView
                || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean targetCanScroll(int direction) {
        View target = target();
        return target != null && target.getVisibility() == VISIBLE && target.canScrollVertically(direction);
    }

    private void watch(View target) {
        if (target == null || mWatchedTargets.contains(target)) {
            return;
        }
        mWatchedTargets.add(target);
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    onTargetScrolled(recyclerView);
                }
            });
        } else {
            // Lists, grids and scroll views all report their scrolling through onScrollChanged.
            target.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    onTargetScrolled(v);
                }
            });
        }
    }

    private void onTargetScrolled(View view) {
        if (view != mTargetView) {
            return;
        }
        boolean atEnd = view.canScrollVertically(-1) && !view.canScrollVertically(1);
        if (atEnd && !mAtEnd && (mAutoLoadMore || mTouching)) {
            startLoadMore();
        }
        mAtEnd = atEnd;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}

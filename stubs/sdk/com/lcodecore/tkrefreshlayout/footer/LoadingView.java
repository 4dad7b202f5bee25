// Stand-in for TwinklingRefreshLayout's footer.LoadingView (not on Maven Central): a spinner footer for load-more.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class LoadingView extends LinearLayout implements IBottomView {

    private final ProgressBar mProgressBar;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(10);
        setPadding(0, padding, 0, padding);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar, new LayoutParams(dp(20), dp(20)));

        TextView label = new TextView(context);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setText("加载中…");
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = dp(8);
        addView(label, labelParams);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim() {
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onFinish() {
        mProgressBar.setVisibility(INVISIBLE);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}

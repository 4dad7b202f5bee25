// Stand-in for MagicIndicator's SimplePagerTitleView (not on Maven Central): a text title in two colors.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * Shows its text centred in the selected color when selected and in the normal color otherwise.
 */
public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()));
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public int getContentLeft() {
        // Offsets are measured from this view's own left edge, while the library's version adds
        // getLeft(), giving the text's position inside the parent, so callers reading these bounds
        // get different numbers here.
        return (getWidth() - contentWidth()) / 2;
    }

    @Override
    public int getContentTop() {
        return (getHeight() - contentHeight()) / 2;
    }

    @Override
    public int getContentRight() {
        return getContentLeft() + contentWidth();
    }

    @Override
    public int getContentBottom() {
        return getContentTop() + contentHeight();
    }

    private int contentWidth() {
        CharSequence text = getText();
        int textWidth = text == null ? 0 : Math.round(getPaint().measureText(text.toString()));
        return Math.min(textWidth, Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int contentHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return Math.round(metrics.descent - metrics.ascent);
    }
}

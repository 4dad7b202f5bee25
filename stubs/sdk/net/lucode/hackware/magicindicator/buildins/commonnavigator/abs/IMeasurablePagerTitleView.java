// Stand-in for MagicIndicator's IMeasurablePagerTitleView (not on Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title that knows where its content (its text) sits, in pixels from its own left and top.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}

// Stand-in for MagicIndicator's abs.IPagerNavigator (not on Maven Central).
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /** Called when the navigator is set on a MagicIndicator; it builds its views here. */
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}

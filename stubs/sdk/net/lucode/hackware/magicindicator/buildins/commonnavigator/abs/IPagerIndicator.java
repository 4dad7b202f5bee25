// Stand-in for MagicIndicator's IPagerIndicator (not on Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    /** Gives the indicator where each title sits, in title order, after every layout. */
    void onPositionDataProvide(List<PositionData> positions);

    void onPageSelected(int position);
}

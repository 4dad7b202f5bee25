/*
 * Runs MakeUtils.makeAll once for each DimenTypes constant, passing the fixed design width and the
 * same output path string each time.
 */
package com.app.bfb.dimens.generator;

import com.app.bfb.dimens.constants.DimenTypes;
import com.app.bfb.dimens.utils.MakeUtils;

public class DimenGenerator {

    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 667;

    public static void main(String[] args) {
        DimenTypes[] dimenSizes = DimenTypes.values();
        for (DimenTypes dimenSize : dimenSizes) {
            MakeUtils.makeAll(DESIGN_WIDTH, dimenSize, "/androidui/adapter");
        }
    }
}

package com.app.bfb.dimens.constants;

/**
 * The smallest screen widths (dp) that get their own dimension resources.
 */
public enum DimenTypes {

    /**
     * Each constant gets its own values-swNNNdp folder from MakeUtils.
     */
    DP_sw__320(320),
    DP_sw__360(360),
    DP_sw__384(384),
    DP_sw__411(411),
    DP_sw__480(480);

    private final int swWidthDp;

    DimenTypes(int swWidthDp) {
        this.swWidthDp = swWidthDp;
    }

    public int getSwWidthDp() {
        return swWidthDp;
    }
}

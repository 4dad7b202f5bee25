/*
 * Writes a dimens.xml for one smallest-width bucket. Each integer N from 1 to designWidth gets a
 * dp_N entry whose value is N scaled by swWidthDp/designWidth and rounded to two decimals. The
 * whole XML is built in memory and then written in one go. A folder that cannot be created, or a
 * failed write, is printed rather than thrown.
 */
package com.app.bfb.dimens.utils;

import com.app.bfb.dimens.constants.DimenTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes one values-swNNNdp/dimens.xml per screen type: dp_1 .. dp_designWidth, each scaled from
 * the design width to the type's width.
 */
public class MakeUtils {

    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n";
    private static final String XML_DIMEN = "    <dimen name=\"dp_%d\">%sdp</dimen>\n";
    private static final String XML_END = "</resources>\n";

    /**
     * @param buildDir folder below the working directory that receives the values folders
     */
    public static void makeAll(int designWidth, DimenTypes type, String buildDir) {
        // buildDir is appended to the working directory as plain text, so no separator is added
        // between them.
        File dir = new File(System.getProperty("user.dir") + buildDir, "values-sw" + type.getSwWidthDp() + "dp");
        // An existing folder is reused, and its dimens.xml is overwritten.
        if (!dir.exists() && !dir.mkdirs()) {
            System.out.println("cannot create " + dir);
            return;
        }
        StringBuilder sb = new StringBuilder(XML_HEADER);
        // A designWidth of 0 or less produces a resources element with no entries.
        for (int i = 1; i <= designWidth; i++) {
            sb.append(String.format(XML_DIMEN, i, px2dp(i, type.getSwWidthDp(), designWidth)));
        }
        sb.append(XML_END);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "dimens.xml")), "UTF-8")) {
            out.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: px 100, sw 360 and design 750 give 36000/750 = 48.00, which is stripped to "48". px
     * 1 gives 0.48. px * swWidthDp is computed as an int before it becomes a BigDecimal.
     */
    private static String px2dp(int px, int swWidthDp, int designWidth) {
        return new BigDecimal(px * swWidthDp).divide(new BigDecimal(designWidth), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}

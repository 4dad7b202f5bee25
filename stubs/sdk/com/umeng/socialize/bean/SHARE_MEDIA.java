// Stand-in for Umeng share's bean.SHARE_MEDIA (com.umeng share-core, not on Maven Central).
package com.umeng.socialize.bean;

/**
 * The library enum lists many more platforms; this stub keeps only these four.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}

/*
 * Holds the names of three custom permissions, each a string prefixed with the app package,
 * grouped as constants in a nested permission class so code can refer to them by name.
 */
package com.app.bfb;

public final class Manifest {
    public static final class permission {
        /**
         * JPush 自定义权限，用于标识只有此应用支持 JPush 服务的类型。
         */
        public static final String JPUSH_MESSAGE = "com.app.bfb.permission.JPUSH_MESSAGE";

        /**
         * 用于接收第三方厂商通道透传的 JPush 消息。
         */
        public static final String MIPUSH_RECEIVE = "com.app.bfb.permission.MIPUSH_RECEIVE";

        /**
         * JPush 自定义权限，用于接收华为通道的消息。
         */
        public static final String C2D_MESSAGE = "com.app.bfb.permission.C2D_MESSAGE";
    }
}

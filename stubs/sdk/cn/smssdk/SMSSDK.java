// Stand-in for Mob SMSSDK's SMSSDK constants (cn.smssdk, not on Maven Central).
package cn.smssdk;

public class SMSSDK {

    public static final int RESULT_COMPLETE = 1;

    public static final int EVENT_GET_VERIFICATION_CODE = 11;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 12;
}

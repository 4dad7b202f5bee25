// Stand-in for JD Kepler's sdk.bean.KeplerAttachParameter (vendor SDK, not on Maven Central).
package com.kepler.jd.sdk.bean;

/**
 * Extra parameters attached to a JD page open; the app attaches none.
 */
public class KeplerAttachParameter {
}

// Stand-in for JD Kepler's Listener.OpenAppAction (vendor SDK, not on Maven Central).
package com.kepler.jd.Listener;

/**
 * Told how opening a JD page went.
 */
public interface OpenAppAction {

    int STATUS_OPENED = 1;

    void onStatus(int status);
}

// Stand-in for JD Kepler's Listener.AsyncInitListener (vendor SDK, not on Maven Central).
package com.kepler.jd.Listener;

public interface AsyncInitListener {

    void onSuccess();

    void onFailure();
}

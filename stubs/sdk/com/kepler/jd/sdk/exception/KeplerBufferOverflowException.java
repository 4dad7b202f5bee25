// Stand-in for JD Kepler's sdk.exception.KeplerBufferOverflowException (vendor SDK, not on Maven Central).
package com.kepler.jd.sdk.exception;

/**
 * Thrown when what is to be opened does not fit the SDK's buffer.
 */
public class KeplerBufferOverflowException extends Exception {

    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}

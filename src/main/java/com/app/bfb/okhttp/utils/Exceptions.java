/*
 * Formats msg with params and always throws IllegalArgumentException; it never returns.
 */
package com.app.bfb.okhttp.utils;

public class Exceptions {
  public static void illegalArgument(String msg, Object... params) {
    throw new IllegalArgumentException(String.format(msg, params));
  }
}

/*
 * Holds three public String fields, s, r and use, with no logic.
 */
package com.app.bfb.entites;

public class WebUrlInfo {
	public String s;
	public String r;
	public String use;
}

/*
 * Holds a code, msg and data carrying two Strings, url and kl.
 */
package com.app.bfb.entites;

public class TmallSelectInfo {

	public int code;
	public String msg;
	public data data;

	public class data {

		public String url;
		public String kl;
	}
}

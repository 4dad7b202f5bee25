/*
 * Holds a code, msg and a data object whose five members are all Strings.
 */
package com.app.bfb.entites;

public class TaoCommandInfo {

	public int code;
	public String msg;
	public data data;

	public class data {

		public String url;
		public String fanli_je;
		public String kl;
		public String shortkl;
		public String quan;
	}
}

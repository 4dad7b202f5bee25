/*
 * Holds a code, msg and data whose only member is the img list of Strings.
 */
package com.app.bfb.entites;

import java.util.List;

public class TaoImgInfo {

	public int code;
	public String msg;
	public data data;

	public class data {

		public List<String> img;
	}
}

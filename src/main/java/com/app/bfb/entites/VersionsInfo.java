/*
 * Holds an update-check reply: code, msg and data with String title, isup, version, fileName, two
 * button labels, download and a remark list of lines.
 */
package com.app.bfb.entites;

import java.util.List;

public class VersionsInfo {

	public int code;
	public String msg;
	public data data;

	public static class data {

		public String title;
		public String isup;
		public String version;
		public String fileName;
		public String button1;
		public String button2;
		public List<String> remark;
		public String download;
	}
}

/*
 * Holds a team list reply: code, msg, then data with an int total and items, one row per member
 * with counts as ints and sharebonuses as a double.
 */
package com.app.bfb.entites;

import java.util.List;

public class TeamInfo {

	public int code;
	public String msg;
	public data data;

	public static class data {

		public int total;
		public List<items> items;

		public static class items {

			public int jd_times;
			public int members;
			public String ddusername;
			public int pdd_times;
			public double sharebonuses;
			public int xj_uid;
			public int times;
			public int shoppingtimes;
		}
	}
}

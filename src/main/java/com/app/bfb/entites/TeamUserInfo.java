/*
 * Holds one team member's statistics: code, msg and data, where every figure, counts and money
 * alike, is a String. Many figures come in three fields, a base name plus _1 and _2 variants, such
 * as members, members_1 and members_2.
 */
package com.app.bfb.entites;

public class TeamUserInfo {

	public int code;
	public String msg;
	public data data;

	public class data {

		/**
		 * Being Strings, these cannot be summed directly: "3" + "4" gives "34", so parse each with
		 * Integer.parseInt or Double.parseDouble first, and expect null for absent keys.
		 */
		public String members_total;
		public String pdd_money;
		public String haoyou;
		public String daishu;
		public String pdd_times;
		public String members;
		public String sharebonuses;
		public String members_total_1;
		public String members_total_2;
		public String shoppingtimes;
		public String haoyou_1;
		public String haoyou_2;
		public String pdd_money_2;
		public String jd_money;
		public String pdd_money_1;
		public String lastlogintime;
		public String times_2;
		public String times_1;
		public String jd_money_1;
		public String jd_money_2;
		public String jd_times;
		public String total_money_2;
		public String total_money_1;
		public String total_money;
		public String friends;
		public String regtime;
		public String sharebonuses_1;
		public String uid;
		public String friends_1;
		public String pdd_times_1;
		public String shoppingtimes_2;
		public String friends_2;
		public String pdd_times_2;
		public String members_1;
		public String jd_times_1;
		public String ddusername;
		public String shoppingtimes_1;
		public String jd_times_2;
		public String times;
		public String sharebonuses_2;
		public String members_2;

	}
}

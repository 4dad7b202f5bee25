/*
 * Holds a user account reply: code, msg and data with profile Strings, balances as doubles and an
 * items list typed with the nested items class of Items. It extends Items, so it also carries
 * whatever Items declares.
 */
package com.app.bfb.entites;

import java.util.List;

public class UsersInfo extends Items {

	public int code;
	public String msg;
	public data data;

	public class data {

		public String id;
		public String ddusername;
		public String nickName;
		public double  share;
		public String sign_day;
		/**
		 * A boxed Boolean, so it is null when absent rather than false; unboxing it in an if then
		 * throws NullPointerException.
		 */
		public Boolean sign_today;
		/**
		 * Balance fields are doubles defaulting to 0.0, but jifen, jifen_frozen and valid_members
		 * are Strings and tradeUid is an int.
		 */
		public double money;
		public String jifen;
		public String mobile;
		public String jifen_frozen;
		public String level;
		public String vip;
		public String haoyou;
		public double all_money;
		public double all_passive;
		public double all_tixianing;
		public double all_yitixian;
		public double money_frozen;
		public String realname;
		public String txstatus;
		public String alipay;
		public String qq;
		public String email;
		public String tbtxstatus;
		public String regtime;
		public String tjrname;
		public int tradeUid;

		public List<Items.items> items;

		public double money_in;
		public String lastlogintime;
		public double yitixian;
		public String relationAuth;
		public double tbyitixian;
		public String tjr;
		public double tg;
		public List<String> specialAuth;
		public double jifenbao_frozen;
		public double jifenbao_in;
		public double jifenbao;
		public String valid_members;
	}
}

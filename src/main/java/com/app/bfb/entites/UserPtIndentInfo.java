/*
 * Holds an order reply: code, msg, and data with total, a set of per-status counts, and items, the
 * order rows.
 */
package com.app.bfb.entites;

import java.util.List;

public class UserPtIndentInfo {

	public int code;
	public String msg;
	public data data;

	public class data {

		public total total;
		public List<items> items;

		public class total {

			public String account;
			public String all;
			public String audit_fail;
			public String audit_success;
			public String confirm_receipt;
			public String group;
			public String invalid;
			public String no_pay;
			public String paid;
		}

		public class items {

			public String createTime;
			public String itemNum;
			public String img;
			public String shop_title;
			public String fanli_je;
			public String orderId;
			public String price;
			public String title;
			/**
			 * An int, so it reads 0 when absent, while every other items field, price included, is
			 * a String.
			 */
			public int status;
		}
	}
}

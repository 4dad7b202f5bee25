/*
 * Holds an order-list reply: code and msg, then data with per-status totals as Strings and the
 * items list of single orders. data and items are non-static inner classes, so each instance
 * carries a reference to its enclosing object, and Java serialization writes that reference too.
 */
package com.app.bfb.entites;

import java.io.Serializable;
import java.util.List;

public class TBIndentInfo implements Serializable {

	public int code;
	public String msg;
	public data data;

	public class data implements Serializable {

		public String all;
		public String wait;
		public String finish;
		public String total;
		public String invalid;
		public String history;
		public List<items> items;

		public class items implements Serializable {

			public String status;
			public String title;
			public String itemNum;
			public float price;
			public String createTime;
			public String orderId;
			public String mall_id;
			public String iid;
			public String shop;
			public String img;
			public String ID;
			public String addTime;
			public String jifen;
			public String money;
			public String mallName;
			public String jifenbao;
			public String payTime;
			public String notes;
		}
	}
}

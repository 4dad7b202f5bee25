/*
 * Holds a code, msg and DataBean with ten doubles, the sharemoney, passive and all figures for
 * mall, tb and pdd plus other_all, each 0.0 when absent.
 */
package com.app.bfb.entites;

public class WalletUserInfo {

	public int code;
	public String msg;
	public DataBean data;

	public class DataBean {

		public double mall_sharemoney;
		public double tb_sharemoney;
		public double pdd_sharemoney;
		public double mall_passive;
		public double tb_passive;
		public double pdd_passive;
		public double other_all;
		public double mall_all;
		public double tb_all;
		public double pdd_all;
	}
}

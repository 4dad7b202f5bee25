/*
 * Holds a paged item-search reply as public fields with no behaviour: a top-level ok flag and
 * InfoBean status, then DataBean with paging figures, the query conditions sent back, a result
 * header, navigator trees and the items of the page. Readers go from data down to pageList for
 * items, and to paginator or head for counts. Primitive fields left unset keep their Java
 * defaults, so a missing ok reads as false and a missing price reads as 0.0.
 */
package com.app.bfb.entites;

import java.util.List;

public class TBCookieInfo {

	/**
	 * Separate from InfoBean.ok below; the two are independent fields and can hold different
	 * values.
	 */
	public boolean ok;
	public InfoBean info;
	/**
	 * Typed Object, so any value shape fits; check its runtime type before casting.
	 */
	public Object invalidKey;



	public static class InfoBean {

		public boolean ok;
		public Object message;
		public String pvid;
	}
	public DataBean data;

	public static class DataBean {

		public PaginatorBean paginator;
		public ConditionBean condition;
		public HeadBean head;
		public Object extraInfo;
		public List<PageListBean> pageList;
		public List<NavigatorBean> navigator;

		/**
		 * Every paging value here is a String, so arithmetic such as page plus one needs parsing
		 * first, and an absent key leaves null rather than 0.
		 */
		public static class PaginatorBean {

			public String items;
			public String beginIndex;
			public String length;
			public String endIndex;
			public String pages;
			public String offset;
			public String lastPage;
			public String itemsPerPage;
			public String previousPage;
			public String firstPage;
			public String nextPage;
			public String page;
			/**
			 * Unlike the String fields beside it, slider holds Integer values; it is null, not
			 * empty, when never set.
			 */
			public List<Integer> slider;
		}

		/**
		 * Only queryType, sortType, endPrice and shopTag are typed; every other member is Object
		 * and carries whatever value shape arrives, so cast only after checking its runtime type.
		 */
		public static class ConditionBean {

			public Object endTkRate;
			public String queryType;
			public Object hSellerGoodrat;
			public Object freeShipment;
			public Object picQuality;
			public Object startDsr;
			public Object includeDxjh;
			public Object auctionTagRaw;
			public Object startTkRate;
			public Object lRfdRate;
			public EndPriceBean endPrice;
			public Object jhs;
			public Object startBiz30day;
			public Object hasUmpBonus;
			public Object userType;
			public Object startPrice;
			public Object auctionTag;
			public Object startRatesum;
			public Object loc;
			public Object startPayUv30;
			public Object hGoodRate;
			public Object startTkTotalSales;
			public Object endRatesum;
			public Object startQuantity;
			public Object subOeRule;
			public Object npxType;
			public Object startSpay30;
			public Object startRlRate;
			public Object isBizActivity;
			public String sortType;
			public Object typeTagName;
			public Object selectedNavigator;
			public Object hSpayRate30;
			public Object hPayRate30;
			public List<ShopTagBean> shopTag;

			/**
			 * EndPriceBean and ShopTagBean have the same value/desc shape but are distinct types,
			 * so one cannot be assigned to the other.
			 */
			public static class EndPriceBean {

				public String value;
				public String desc;
			}

			public static class ShopTagBean {

				public String value;
				public String desc;
			}
		}

		/**
		 * Counts such as docsfound and pageSize are Strings, while searchUrl, fromcache, errmsg
		 * and responseTxt are untyped Object.
		 */
		public static class HeadBean {

			public String status;
			public String docsfound;
			public String pvid;
			public String pageNo;
			public String ha3time;
			public String docsreturn;
			public String pageSize;
			public String processtime;
			public String version;
			public Object searchUrl;
			public Object fromcache;
			public Object errmsg;
			public Object responseTxt;
		}

		/**
		 * Its children in subIds are SubIdsBean, whose own subIds is Object, so the typed tree
		 * stops two levels deep.
		 */
		public static class NavigatorBean {

			public String count;
			public String flag;
			public String level;
			public String name;
			public String type;
			public String id;
			public List<SubIdsBean> subIds;

			public static class SubIdsBean {

				public String count;
				public String flag;
				public String level;
				public String name;
				public String type;
				public String id;
				public Object subIds;
			}
		}

		/**
		 * Money and rate fields mix types: reservePrice, zkPrice, tkRate, tkCommonRate,
		 * tkCommonFee, tkCommFee and totalFee are doubles defaulting to 0.0, couponAmount,
		 * couponStartFee and rlRate are Strings, and tkFinalRate, tkFinalFee and eventRate are
		 * Object.
		 */
		public static class PageListBean {

			public double reservePrice;
			public String includeDxjh;
			public String couponInfo;
			/**
			 * A long, so ids beyond the int range fit; sellerId, leafCatId and rootCatId stay
			 * Strings.
			 */
			public long auctionId;
			public String shopTitle;
			public String leafCatId;
			public Object hasSame;
			public Object eventRate;
			public String eventCreatorId;
			public String rootCatId;
			public Object tkSpecialCampaignIdRateMap;
			public double zkPrice;
			public Object tkFinalRate;
			public String rootCatScore;
			public Object hasUmpBonus;
			public double tkRate;
			public String couponStartFee;
			public String couponAmount;
			public Object couponActivityId;
			public String couponLink;
			public String couponLinkTaoToken;
			public Object couponOriLink;
			public Object couponShortLink;
			public String tkMktStatus;
			public String sameItemPid;
			public Object tk3rdRate;
			public String tkFinalCampaign;
			public String biz30day;
			public String pictUrl;
			public double tkCommonRate;
			public String auctionTag;
			public Object hasRecommended;
			public String couponTotalCount;
			public double tkCommonFee;
			public Object tkFinalFee;
			public Object isBizActivity;
			public String title;
			public Object rootCategoryName;
			public String nick;
			public String couponLeftCount;
			public String dayLeft;
			public String couponEffectiveStartTime;
			public Object umpBonus;
			public String rlRate;
			public double tkCommFee;
			public double totalFee;
			public String sellerId;
			public String userType;
			public String couponEffectiveEndTime;
			public Object debugInfo;
			public String totalNum;
			public String auctionUrl;
			public Object userTypeName;
		}
	}
}

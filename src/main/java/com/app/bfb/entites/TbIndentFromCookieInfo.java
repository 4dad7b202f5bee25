/*
 * Holds a nested reply as static nested classes with public fields only. The top carries ret, v
 * and api; DataBeanX adds reload and endpoint; DataBean holds meta and group. MetaBean branches
 * into page with paging figures, gallery with cells that list pictures, and template with cells
 * carrying tfsId values.
 */
package com.app.bfb.entites;

import com.google.gson.JsonObject;

import java.util.List;

public class TbIndentFromCookieInfo {

	public List<String> ret;
	/**
	 * Two fields named data of different types lie on the path: data is DataBeanX and data.data is
	 * DataBean, so callers read data.data.group.
	 */
	public DataBeanX data;
	public String v;
	public String api;

	public static class DataBeanX {

		public String reload;
		public EndpointBean endpoint;
		public DataBean data;

		public static class EndpointBean {

			public String osVersion;
			public String mode;
		}

		public static class DataBean {
			public MetaBean meta;
			/**
			 * Each entry maps a key to its list of values, as DataManager.getIndentNumber reads it.
			 */
			public List<java.util.Map<String, List<String>>> group;

			public static class MetaBean {

				public PageBean page;


				public GalleryBean gallery;

				public String loadTemplate;
				public Object preSellDeposit;
				public TemplateBean template;


				public static class PageBean {

					public String type;
					public String id;
					public String tag;
					public FieldsBeanX fields;

					/**
					 * All six paging figures are Strings; parse totalPage and currentPage before
					 * comparing, since string order puts "10" before "9".
					 */
					public static class FieldsBeanX {

						public String currentPage;
						public String pageSize;
						public String queryForTitle;
						public String prefetchCount;
						public String totalNumber;
						public String totalPage;
					}
				}


				public static class GalleryBean {

					public String cellType;
					public List<CellDataBeanX> cellData;

					/**
					 * Gallery and template cells share type, tag and id but differ in fields:
					 * FieldsBeanXX here, FieldsBean under template.
					 */
					public static class CellDataBeanX {

						public String type;
						public String tag;
						public String id;
						public FieldsBeanXX fields;

						public static class FieldsBeanXX {

							public String contentDesc;
							public String enableClose;
							public String rate;
							public List<PicturesBean> pictures;

							public static class PicturesBean {

								public String href;
								public String img;
							}
						}
					}
				}


				public static class TemplateBean {

					public String cellType;
					public List<CellDataBean> cellData;

					public static class CellDataBean {

						public String type;
						public String tag;
						public String id;
						public FieldsBean fields;

						public static class FieldsBean {

							public String tfsId;
							public String isForce;
						}
					}
				}
			}

		}
	}
}

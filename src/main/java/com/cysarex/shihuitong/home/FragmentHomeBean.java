/*
 * Holds one carousel page of home ads as parsed by FragmentHome1.initData: the page's type and
 * number, its ads keyed by their sort value, and two default ads. The "bi" default comes from
 * defaultAD entries of type 1 and the "sm" default from entries of type 8. Both this class and the
 * nested per-ad class are Serializable, and a page is handed to FragmentHomepage1.newInstance as a
 * whole.
 */
package com.cysarex.shihuitong.home;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FragmentHomeBean implements Serializable  {
	private String type;
	/**
	 * Kept as the received string; initData parses it separately to place the page at pageNo - 1.
	 */
	private String pageNo;
	/**
	 * Keyed by each ad's sort string and created empty, so a page whose adList was "[]" still
	 * returns a map rather than null; setAdlistArr replaces the instance.
	 */
	private Map<String, adlist> adlistArr = new HashMap<String, FragmentHomeBean.adlist>();
	private String def_sm_company_id;
	/**
	 * Set only when the type 8 default entry carries advertise_id; otherwise stays null.
	 */
	private String def_sm_advertise_id;
	/**
	 * Set only when the type 1 default entry carries advertise_id; otherwise stays null.
	 */
	private String def_bi_advertise_id;
	private String def_sm_imageurl;
	private String def_bi_company_id;
	private String def_bi_company_imageurl;
	private String def_sm_company_name;
	private String def_bi_company_name;

	public String getDef_sm_advertise_id() {
		return def_sm_advertise_id;
	}

	public void setDef_sm_advertise_id(String def_sm_advertise_id) {
		this.def_sm_advertise_id = def_sm_advertise_id;
	}

	public String getDef_bi_advertise_id() {
		return def_bi_advertise_id;
	}

	public void setDef_bi_advertise_id(String def_bi_advertise_id) {
		this.def_bi_advertise_id = def_bi_advertise_id;
	}

	public String getDef_sm_company_name() {
		return def_sm_company_name;
	}

	public void setDef_sm_company_name(String def_sm_company_name) {
		this.def_sm_company_name = def_sm_company_name;
	}

	public String getDef_bi_company_name() {
		return def_bi_company_name;
	}

	public void setDef_bi_company_name(String def_bi_company_name) {
		this.def_bi_company_name = def_bi_company_name;
	}

	public Map<String, adlist> getAdlistArr() {
		return adlistArr;
	}

	public void setAdlistArr(Map<String, adlist> adlistArr) {
		this.adlistArr = adlistArr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getDef_sm_company_id() {
		return def_sm_company_id;
	}

	public void setDef_sm_company_id(String def_sm_company_id) {
		this.def_sm_company_id = def_sm_company_id;
	}

	public String getDef_sm_imageurl() {
		return def_sm_imageurl;
	}

	public void setDef_sm_imageurl(String def_sm_imageurl) {
		this.def_sm_imageurl = def_sm_imageurl;
	}

	public String getDef_bi_company_id() {
		return def_bi_company_id;
	}

	public void setDef_bi_company_id(String def_bi_company_id) {
		this.def_bi_company_id = def_bi_company_id;
	}

	public String getDef_bi_company_imageurl() {
		return def_bi_company_imageurl;
	}

	public void setDef_bi_company_imageurl(String def_bi_company_imageurl) {
		this.def_bi_company_imageurl = def_bi_company_imageurl;
	}

	/**
	 * One ad on a page. company_name is filled from the response key "advertising_name".
	 */
	public static class adlist  implements Serializable{
		private String company_id;
		/**
		 * Also serves as this ad's key in the page's adlistArr, so a repeated sort replaces an
		 * earlier ad.
		 */
		private String sort;
		private String imageurl;
		private String company_name;
		private String advertise_id;

		public String getAdvertise_id() {
			return advertise_id;
		}

		public void setAdvertise_id(String advertise_id) {
			this.advertise_id = advertise_id;
		}

		public String getCompany_id() {
			return company_id;
		}

		public void setCompany_id(String company_id) {
			this.company_id = company_id;
		}

		public String getImageurl() {
			return imageurl;
		}

		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}

		public String getCompany_name() {
			return company_name;
		}

		public void setCompany_name(String company_name) {
			this.company_name = company_name;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

	}

}

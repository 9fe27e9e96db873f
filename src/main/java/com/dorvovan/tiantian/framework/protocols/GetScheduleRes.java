/*
 * Holds the schedule list reply: data carries a list of schedule rows and a paging block, both
 * reached through getters and null when absent. Each row keeps its fields, tsTimes and tsDays
 * included, as the Strings that were placed there. Nothing here reverses the rotation that
 * GetScheduleAddNUpdateReq applies to tsTimes.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetScheduleRes extends BaseProtocolRes {

	data data;

	public data getData() {
		return data;
	}

	public class data {
		/**
		 * Read independently of paging; either may be null without the other.
		 */
		ArrayList<list> list;

		public ArrayList<list> getList() {
			return list;
		}

		public paging getPaging() {
			return paging;
		}

		paging paging;
	}

	/**
	 * One schedule row whose eleven fields are all Strings, dates such as tsDtStart and tsDtEnd
	 * included.
	 */
	public class list {
		String smCode;
		String tIdx;
		String tsDays;
		String tsDtEnd;
		String tsDtRegist;
		String tsDtStart;
		String tsIdx;
		String tsTimes;
		String tsTitle;
		String tsType;
		String tsUse;

		public String gettIdx() {
			return tIdx;
		}

		public String getSmCode() {
			return smCode;
		}

		public String getTsDays() {
			return tsDays;
		}

		public String getTsDtEnd() {
			return tsDtEnd;
		}

		public String getTsDtRegist() {
			return tsDtRegist;
		}

		public String getTsDtStart() {
			return tsDtStart;
		}

		public String getTsIdx() {
			return tsIdx;
		}

		public String getTsTimes() {
			return tsTimes;
		}

		public String getTsTitle() {
			return tsTitle;
		}

		public String getTsType() {
			return tsType;
		}

		public String getTsUse() {
			return tsUse;
		}
	}

	/**
	 * Same shape as the paging class in GetReservationRes but a separate type, so an instance of
	 * one cannot be used as the other.
	 */
	public class paging {
		/**
		 * All paging values are Strings; turning page or totalPage into a number needs parsing and
		 * a null check.
		 */
		String count;
		String nextJumpPage;
		String page;
		String pageBegin;
		String pageEnd;
		String preJumpPage;
		String topIndex;
		String totalPage;
		String totalRecords;
		String pagingSize;
		String lineSize;

		public String getCount() {
			return count;
		}

		public String getNextJumpPage() {
			return nextJumpPage;
		}

		public String getPage() {
			return page;
		}

		public String getPageBegin() {
			return pageBegin;
		}

		public String getPageEnd() {
			return pageEnd;
		}

		public String getPreJumpPage() {
			return preJumpPage;
		}

		public String getTopIndex() {
			return topIndex;
		}

		public String getTotalPage() {
			return totalPage;
		}

		public String getTotalRecords() {
			return totalRecords;
		}

		public String getPagingSize() {
			return pagingSize;
		}

		public String getLineSize() {
			return lineSize;
		}
	}
}

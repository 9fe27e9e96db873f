/*
 * Holds the latest-score reply: an authorization block and a data block with a list of score rows
 * and an int count, all read through getters. Unlike GetReservationRes, data has no paging block.
 * No field is assigned here, so missing parts read as null, or 0 for count.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetScoreLatestRes extends BaseProtocolRes {
	
	authorization authorization;
	data data;
	
	public authorization getAuthorization() {
		return authorization;
	}
	public data getData() {
		return data;
	}
	
	/**
	 * Declared without public, so code outside the package can call getAuthorization but cannot
	 * name the type it returns.
	 */
	class authorization{
		String loginType;
		String expired;
		public String getLoginType() {
			return loginType;
		}
		public String getExpired() {
			return expired;
		}
	}
	
	public class data{
		ArrayList<list> list;
		
		int count;

		public ArrayList<list> getList() {
			return list;
		}

		public int getCount() {
			return count;
		}
	}
	
	/**
	 * One score row whose fields are all Strings, counts such as sbmCountPage and sbmCountUse
	 * included.
	 */
	public class list{
		String amIdx;
		String rDtRegist;
		String rIdx;
		String sbIdx;
		String sbmCountPage;
		String sbmCountUse;
		String sbmDtRegist;
		String sbmIdx;
		String sbmLevel;
		String sbmOpus;
		String sbmTitle;
		String sbmType;
		String smCode;
		String uIdx;
		public String getAmIdx() {
			return amIdx;
		}
		/**
		 * This getter is spelled getRidx for the field rIdx, unlike the getrIdx form used in the
		 * other replies.
		 */
		public String getRidx() {
			return rIdx;
		}
		public String getSbIdx() {
			return sbIdx;
		}
		public String getSbmCountPage() {
			return sbmCountPage;
		}
		public String getSbmCountUse() {
			return sbmCountUse;
		}
		public String getSbmDtRegist() {
			return sbmDtRegist;
		}
		public String getSbmIdx() {
			return sbmIdx;
		}
		public String getSbmLevel() {
			return sbmLevel;
		}
		public String getSbmOpus() {
			return sbmOpus;
		}
		public String getSbmTitle() {
			return sbmTitle;
		}
		public String getSbmType() {
			return sbmType;
		}
		public String getSmCode() {
			return smCode;
		}
		public String getrDtRegist() {
			return rDtRegist;
		}
		public String getuIdx() {
			return uIdx;
		}
	}

}

/*
 * Holds the reply to the reservation list request. It has an authorization block with loginType
 * and expired, and a data block with a list of reservation rows, a paging block and an int count.
 * Each row exposes its String fields through getters, and its profile-image field holds a
 * tUsProfileImgUrl with three strings. No field is assigned here, so any part missing from the
 * reply stays null, or 0 for count.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetReservationRes extends BaseProtocolRes {
	
	authorization authorization;
	data data;
	
	public authorization getAuthorization() {
		return authorization;
	}
	public data getData() {
		return data;
	}
	/**
	 * An inner class, so an instance exists only tied to an enclosing GetReservationRes.
	 */
	public class authorization{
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
		/**
		 * Null rather than empty when no list was placed in it; check before iterating.
		 */
		ArrayList<list> list;
		paging paging;
		/**
		 * The only int in the reply, defaulting to 0 when unset; the count in the paging block is
		 * a String instead.
		 */
		int count;
		public ArrayList<list> getList() {
			return list;
		}
		public paging getPaging() {
			return paging;
		}
		public int getCount() {
			return count;
		}
	}
	
	/**
	 * One reservation row. The field rDatet is spelled with a trailing t and is read with
	 * getrDatet.
	 */
	public class list{
		String ccCode;
		String myClass;
		String raAssignType;
		String rDatet;
		String rDtRegist;
		String rDuration;
		String rIdx;
		String rReviewIdxByS;
		String rReviewIdxByT;
		String rTimeEnd;
		String rTimeStart;
		String rTtSpan;
		String rTtStart;
		String raCancelType;
		String raType;
		String rsStatus;
		String sIdx;
		String sUId;
		String sUName;
		String sUStatus;
		/**
		 * A plain String, separate from the sUsProfileImgUrl object below; the two are filled and
		 * read independently.
		 */
		String sUsProfileImg;
		String sbmIdx;
		String sbmTitle;
		String smCode;
		String tIdx;


		
		/**
		 * The field named sUsProfileImgUrl is typed as tUsProfileImgUrl, the class declared
		 * further down.
		 */
		tUsProfileImgUrl sUsProfileImgUrl;
		public tUsProfileImgUrl getsUsProfileImgUrl() {
			return sUsProfileImgUrl;
		}
		public String getRaAssignType() {
			return raAssignType;
		}
		public String getCcCode() {
			return ccCode;
		}
		public String getMyClass() {
			return myClass;
		}
		public String getrReviewIdxByS() {
			return rReviewIdxByS;
		}
		public String getrReviewIdxByT() {
			return rReviewIdxByT;
		}
		public String getRaCancelType() {
			return raCancelType;
		}
		public String getRaType() {
			return raType;
		}
		public String getRsStatus() {
			return rsStatus;
		}
		public String getSbmIdx() {
			return sbmIdx;
		}
		public String getSbmTitle() {
			return sbmTitle;
		}
		public String getSmCode() {
			return smCode;
		}
		public String getrDatet() {
			return rDatet;
		}
		public String getrDtRegist() {
			return rDtRegist;
		}
		public String getrDuration() {
			return rDuration;
		}
		public String getrIdx() {
			return rIdx;
		}
		
		
		public String getrTimeEnd() {
			return rTimeEnd;
		}
		public String getrTimeStart() {
			return rTimeStart;
		}
		public String getrTtSpan() {
			return rTtSpan;
		}
		public String getrTtStart() {
			return rTtStart;
		}
		public String getsIdx() {
			return sIdx;
		}
		public String getsUId() {
			return sUId;
		}
		public String getsUName() {
			return sUName;
		}
		public String getsUStatus() {
			return sUStatus;
		}
		public String getsUsProfileImg() {
			return sUsProfileImg;
		}
		public String gettIdx() {
			return tIdx;
		}
	}
	
	/**
	 * Holds the original, thumb and large strings, any of which may be null on its own.
	 */
	public class tUsProfileImgUrl{
		String original;
		String thumb;
		String large;
		public String getOriginal() {
			return original;
		}
		public String getThumb() {
			return thumb;
		}
		public String getLarge() {
			return large;
		}
	}
	
	/**
	 * All paging values are Strings, so any page arithmetic needs parsing and a null check by the
	 * caller.
	 */
	public class paging{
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

/*
 * Holds the reply for one reservation's detail. It is a single data object whose dozens of String
 * fields are read through plain getters, plus a nested profile-image holder and a list of
 * request-memo URL entries. Nothing in these classes assigns a field, so each getter returns
 * whatever value was placed there from outside, or null when none was. The nested types are inner
 * classes of the outer response, so creating one needs an enclosing GetReservationDetailRes
 * instance.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetReservationDetailRes extends BaseProtocolRes {

	public data getData() {
		return data;
	}

	/**
	 * Sole payload of the reply; the field and its type share the name data, and getData returns
	 * null until the field is set.
	 */
	data data;

	/**
	 * Every scalar field is a String, including values such as ccPrice, ccDuration and the Dt
	 * fields. Any numeric or date use needs the caller to parse the value and to handle null.
	 */
	public class data {
		String	amCode;
		String	ccCode;
		String	ccDuration;
		String	ccLevel;
		String	ccPrice;
		String	ccType;
		String	ccUse;
		String	evaluationDate;
		String	evaluationMessage;
		String	latestDtLesson;
		String	ltIdx;
		String	mainTeacherName;
		String	myClass;
		String	raAmIdx;
		String	raAssignType;
		String	raCancelType;
		String	raDtRegist;
		String	raIdx;
		String	raMemo;
		String	raType;
		String	rfDtRegist;
		String	rfIdx;
		String	rfKey;
		String	rfPresignedUrl;
		String	rfSeq;
		String	rfUrl;
		String	rsAmIdx;
		String	rsDtRegist;
		String	rsFailCauser;
		String	rsIdx;
		String	rsIndex;
		String	rsMemo;
		String	rsStatus;
		String	sbmIdx;
		String	sbmTitle;
		String	smCode;
		String	tsIdx;
		String	vote;
		String	rCancelMemo;
		String	rDate;
		String	rDtCancel;
		String	rDtRegist;
		String	rDuration;
		String	rFeeConfirm;
		String	rFeeConfirmAmIdx;
		String	rFeeConfirmDate;
		String	rFeeConfirmMemo;
		String	rIdx;
		String	rRequestMemo;
		String	rReviewIdxByS;
		String	rReviewIdxByT;
		String	rSDuration;
		String	rSEndAt;
		String	rSStartAt;
		String	rTDuration;
		String	rTEndAt;
		String	rTStartAt;
		String	rTimeEnd;
		String	rTimeStart;
		String	rTtSpan;
		String	rTtStart;
		String	sIdx;
		String	sUName;
		String	tIdx;
		
		/**
		 * Field and type share the name sUsProfileImgUrl; the first word is the nested class
		 * declared below, holding original, large and thumb.
		 */
		sUsProfileImgUrl	sUsProfileImgUrl;
        /**
         * Nothing here initializes this list, so it is null rather than empty when no value was
         * placed in it; callers iterating it must check first.
         */
        ArrayList<rRequestMemoUrl> rRequestMemoUrl;

		/**
		 * The getter is spelled getAmcode with a lower-case c while the field is amCode; callers
		 * must use this spelling.
		 */
		public String getAmcode() {
			return amCode;
		}

		public String getCcCode() {
			return ccCode;
		}

		public String getCcDuration() {
			return ccDuration;
		}

		public String getCcLevel() {
			return ccLevel;
		}

		public String getCcPrice() {
			return ccPrice;
		}

		public String getCcType() {
			return ccType;
		}

		public String getCcUse() {
			return ccUse;
		}

		public String getEvaluationMessage() {
			return evaluationMessage;
		}

		public String getLatestDtLesson() {
			return latestDtLesson;
		}

		public String getLtIdx() {
			return ltIdx;
		}

		public String getMainTeacherName() {
			return mainTeacherName;
		}

		public String getMyClass() {
			return myClass;
		}

		public String getRaAmIdx() {
			return raAmIdx;
		}

		public String getRaAssignType() {
			return raAssignType;
		}

		public String getRaCancelType() {
			return raCancelType;
		}

		public String getRaDtRegist() {
			return raDtRegist;
		}

		public String getRaIdx() {
			return raIdx;
		}

		public String getRaMemo() {
			return raMemo;
		}

		public String getRaType() {
			return raType;
		}

		public String getRfDtRegist() {
			return rfDtRegist;
		}

		public String getRfIdx() {
			return rfIdx;
		}

		public String getRfKey() {
			return rfKey;
		}

		public String getRfPresignedUrl() {
			return rfPresignedUrl;
		}

		public String getRfSeq() {
			return rfSeq;
		}

		public String getRfUrl() {
			return rfUrl;
		}

		public String getRsAmIdx() {
			return rsAmIdx;
		}

		public String getRsDtRegist() {
			return rsDtRegist;
		}

		public String getRsFailCauser() {
			return rsFailCauser;
		}

		public String getRsIdx() {
			return rsIdx;
		}

		public String getRsIndex() {
			return rsIndex;
		}

		public String getRsMemo() {
			return rsMemo;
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

		public String getTsIdx() {
			return tsIdx;
		}

		public String getVote() {
			return vote;
		}

		/**
		 * For fields that begin with a lower-case r, the getter keeps that r lower case after get,
		 * as in getrCancelMemo and getrDate; the same holds for the s and t fields further down.
		 */
		public String getrCancelMemo() {
			return rCancelMemo;
		}

		public String getrDate() {
			return rDate;
		}

		public String getrDtCancel() {
			return rDtCancel;
		}

		public String getrDtRegist() {
			return rDtRegist;
		}

		public String getrDuration() {
			return rDuration;
		}

		public String getrFeeConfirm() {
			return rFeeConfirm;
		}

		public String getrFeeConfirmAmIdx() {
			return rFeeConfirmAmIdx;
		}

		public String getrFeeConfirmDate() {
			return rFeeConfirmDate;
		}

		public String getrFeeConfirmMemo() {
			return rFeeConfirmMemo;
		}

		public String getrIdx() {
			return rIdx;
		}

		public String getrRequestMemo() {
			return rRequestMemo;
		}

		/**
		 * Returns the list itself, not a copy, so changes made through it are seen by every later
		 * caller.
		 */
		public ArrayList<rRequestMemoUrl> getrRequestMemoUrl() {
			return rRequestMemoUrl;
		}

		public String getrReviewIdxByS() {
			return rReviewIdxByS;
		}

		public String getrReviewIdxByT() {
			return rReviewIdxByT;
		}

		public String getrSDuration() {
			return rSDuration;
		}

		public String getrSEndAt() {
			return rSEndAt;
		}

		public String getrSStartAt() {
			return rSStartAt;
		}

		public String getrTDuration() {
			return rTDuration;
		}

		public String getrTEndAt() {
			return rTEndAt;
		}

		public String getrTStartAt() {
			return rTStartAt;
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

		public String getsUName() {
			return sUName;
		}

		/**
		 * Returns the nested image object or null; callers must check before reading original,
		 * large or thumb.
		 */
		public sUsProfileImgUrl getsUsProfileImgUrl() {
			return sUsProfileImgUrl;
		}

		public String gettIdx() {
			return tIdx;
		}
	}

	

	/**
	 * One entry of the rRequestMemoUrl list, holding a url string and a level string that are read
	 * through getters named after the underscored fields.
	 */
	public class rRequestMemoUrl {
		String scmu_url;
		String scmu_level;
		public String getScmu_url() {
			return scmu_url;
		}
		public String getScmu_level() {
			return scmu_level;
		}
	}

	/**
	 * Three String variants named original, large and thumb; any of them may be null on its own.
	 */
	public class sUsProfileImgUrl {
		String original;
		String large;
		String thumb;
		public String getOriginal() {
			return original;
		}
		public String getLarge() {
			return large;
		}
		public String getThumb() {
			return thumb;
		}
	}

}

/*
 * Declares only public static final String constants, each a fixed key name, with no state or
 * methods, so callers simply read the values. They fall into groups: app flags and switches,
 * profile image sizes, member fields, address parts, teacher fields, bank account fields, academy
 * fields and the two token keys.
 */
package com.dorvovan.tiantian.framework.prefers;

public class PreferUserInfo {
	
	/**
	 * The value is spelled "isFristRun" exactly as written, so any lookup must use this same text
	 * and not the constant's name.
	 */
	public static final String IS_FIRST_RUN = "isFristRun";
	public static final String TEST = "appTest";
	public static final String DOT_FLAG = "dotFlag";

	public static final String PROTOCOL_FLAG = "protocolFlag";
	public static final String APP_TITLE = "appTitle";
	public static final String CLASS_TIME = "classTime";
	public static final String PASS_EXAM = "tPassExam";
	public static final String MODIFY_SCORE_SWITCH = "modifyScoreSwitch";

	/**
	 * RED_DOT_TIME and DOT_FLAG are separate keys, "redDot" and "dotFlag", so reading one never
	 * returns the other's value.
	 */
	public static final String RED_DOT_TIME = "redDot";

	public static final String USPROFILEIMG_THUMB = "usProfileImg_thumb"; //프로필이미지 썸네일
	public static final String USPROFILEIMG_LARGE = "usProfileImg_large"; //프로필이미지 크게
	public static final String USPROFILEIMG_ORIGINAL = "usProfileImg_original"; //프로필이미지 원본
	public static final String UIDX = 	   "uIdx"; //회원전체순번
	public static final String ATIDX  =    "atIdx"; //과외연결 순번
	public static final String DIIDX  =    "diIdx"; //디바이스 순번
	public static final String UID	  = 	"uId"  ; //회원아이디,ID로그인시사용
	public static final String UPHONE =    "uPhone"; //회원전화번호,전화번호로그인시사용
	public static final String UPHONECOUNTRY =	"uPhoneCountry"  ; //회원전화번호
	public static final String UNAME  =    "uName"; //회원이름
	public static final String UGENDER= 	"uGender"; //성별
	public static final String UBIRTHDAY = "uBirthday"; //생년월일
	public static final String UEMAIL =	   "uEmail"; //회원이메일
	public static final String UADDR1 =	   "uAddr1"; //국가코드(KR, CN)
	public static final String UADDR2 =	   "uAddr2"; //중국/한국/기타
	public static final String UADDR3 =	   "uAddr3"; //도시
	public static final String UADDR4 =	   "uAddr4"; //주소
	public static final String USTATUS = 	"uStatus"; //회원상태
	public static final String TIDX  = 	   "tIdx"	;	//선생님IDX(t_user와 1:1)
	/**
	 * AMCODE and the later AM_CODE both hold "amCode", so either constant names the same key, and
	 * a value saved under one is read back under the other.
	 */
	public static final String AMCODE = "amCode";
	public static final String BCCODE  =	   	 "bcCode"   	;		// 은행 계좌정보
	public static final String BIBRANCH  =	   	 "biBranch"   	;		// 은행 계좌정보
	public static final String BNAME  =	   	 "bName"   	;		// 은행 계좌정보
	public static final String BIACCOUNT  =	   "biAccount"	;		// 은행 계좌정보
	public static final String BIOWNER 	=	"biOwner"  	 ;		// 은행 계좌정보
	public static final String AM_CODE  =      "amCode";				// 학원
	public static final String TTEACHINGEXP  = "tTeachingExp";		//교수 경력
	public static final String TRATING  =	   "tRating";		//교수 레이팅
	public static final String TGRADE  =	   "tGrade";		//교수 등급
	public static final String TGRADEEXAMTYPE  =	"tGradeExamType";		//교수 시험 타입
	public static final String TFINALSCHOOL  =	"tFinalSchool"	;			   //최종 학력
	public static final String TFINALSCHOOLNAME ="tFinalSchoolName"	; 			   //최종 학력
	public static final String TFINALSCHOOLMAJOR="tFinalSchoolMajor";		 		//최종 학력
	public static final String AM_LOGO = "amLogo"; //logo
	/**
	 * These token entries hold only the key names "accessToken" and "refreshToken"; no token value
	 * is kept in this class.
	 */
	public static final String ACCESSTOKEN =   "accessToken";
	public static final String REFRESHTOKEN =  "refreshToken";

}

package com.dorvovan.tiantian.framework.protocol;

/***
*
*
* Constants for Communication
*
*
***/
public class Constants {
	/**
	 * This is not final and is false by default, so requests go to the production https host until
	 * it is set. BaseProtocolReq reads it each time a URL is built.
	 */
	public static boolean  DEV_MODE;
	public static final String PROTOCOL_BASE_PROTOCOL = "https://";
	/**
	 * This ends in "/v2/", so the paths below are appended without a leading slash.
	 */
	public static final String PROTOCOL_BASE_URL = "api.service.example/v2/";

	public static final String PROTOCOL_DEV_BASE_PROTOCOL = "http://";
	public static final String PROTOCOL_DEV_BASE_URL = "dev-api.service.example:41010/v2/";

	/**
	 * 0 is not an HTTP status, so it cannot be confused with a real server code. 200 is the HTTP
	 * OK status.
	 */
	public static final int  RESPONSE_ERROR   = 0;    // Error !
	public static final int   RESPONSE_OK     = 200;    // Response is OK

	/**
	 * 5 * 1000 = 5000, which is five seconds when taken as milliseconds.
	 */
	public final static int    SOCKET_TIME_OUT      = 5 * 1000;
	public final static int    CONNECTION_TIME_OUT  = 5 * 1000;
	public final static int    READ_TIME_OUT  = 5 * 1000;
	/**
	 * These are charset names in the form Java's charset lookup accepts.
	 */
	public static final String UTF_8                   = "utf-8";
	public static final String EUC_KR = "euc-kr";
	public static final String NO_ERROR = "OK";

	public static final String PROTOCOL_URL_AVAILABLETEACHER = "teacher/availableTeacher";
	/**
	 * Add, remove and list share one path, and the HTTP method tells the server which action is
	 * meant. Editing one string moves only that action.
	 */
	public static final String PROTOCOL_URL_LIKETEACHER_ADD = "teacher/likeTeacher";// POST: 교수 찜 추가
	public static final String PROTOCOL_URL_LIKETEACHER_REMOVE = "teacher/likeTeacher";// DELETE: 교수 찜 제거
	public static final String PROTOCOL_URL_LIKETEACHER = "teacher/likeTeacher"; // GET 교수 찜 리스트 보기


	public static final String PROTOCOL_URL_VERIFYTOKEN = "sms/verifyToken"; //get: 인증번호 요청
	public static final String PROTOCOL_URL_JOINVERIFYTOKEN = "sms/joinVerifyToken"; // POST: 회원가입
	public static final String PROTOCOL_URL_REQUESTTOKEN = "sms/requestToken";// POST: 인증번호 전송
	public static final String PROTOCOL_URL_GETTOKEN = "auth/login/getToken";

	public static final String PROTOCOL_URL_FEE_DETAIL_LIST = "fee/detailList/"; // GET: 학원결제 항목 리스트
	/**
	 * Paths ending in "/" get a further segment appended: PROTOCOL_URL_FEE_DETAIL + "12" gives
	 * ".../v2/fee/detail/12". Paths without a trailing slash are complete as written.
	 */
	public static final String PROTOCOL_URL_FEE_DETAIL = "fee/detail/";
	public static final String PROTOCOL_URL_ORDER_QUERY = "order/query/";
	public static final String PROTOCOL_URL_FEE_MONTH_LIST = "fee/statistic/"; //GET:  MonthFee/:year/:month 월별 결제 통계자료, (페이징: price[오름,내림], date[오름,내림], page, perPage)
	public static final String PROTOCOL_URL_FEE_STATUS = "fee/status/"; // GET: 수강상태
	public static final String PROTOCOL_URL_SCORE_ME = "score/me/"; // GET: STUDENT 성적표 보기, 마이점수 보기
	public static final String PROTOCOL_URL_SCORE_PREVIEW = "score/image/"; // GET: 학생 성적표 미리보기 gif
	public static final String PROTOCOL_URL_SCORE_REGIST = "score/regist";// GET: 성적표 등록
	public static final String PROTOCOL_URL_SCORE_LATEST = "score/latest/"; // GET: 최신 성적 등록 판별
	public static final String PROTOCOL_URL_SCORE_SYSTEM= "score/system/"; // GET 성적표 sample
    public static final String REMOVE_MY_SCORE = "score/";        // DELETE 내 점수 제거
	public static final String REPLACE_SCORE = "reservation/changeSbm/";
	public static final String TEACHER_EXAM = "teacher/teacherExam";
	public static final String TEACHER_TEST_STATUS = "teacher/changeTestStatus";
	public static final String SMCODE = "10001";


	public static final String PROTOCOL_URL_UPLOAD_IMAGE = "youke/file/_1000.iwf";// POST file upload,이미지 1000px width

	public static final String PROTOCOL_URL_BOARD_NOTI_LIST = "board/notice/"; // get NOTICE 공지사항 리스트
	public static final String PROTOCOL_URL_BOARD_NOTI_VIEW = "board/notice/"; // get NOTICE 공지사항 보기
	public static final String PROTOCOL_URL_BOARD_NOTI_VIEW_LIST = "board/noticeList/";


	public static final String PROTOCOL_URL_REGIST_TEACHER = "auth/regist/teacher"; // POST teacher 회원가입
	public static final String PROTOCOL_URL_REGIST_STUDENT = "auth/regist/student"; // POST student 회원가입

	public static final String PROTOCOL_URL_USER_UPDATE = "user/update";
	public static final String PROTOCOL_URL_TEACHER_UPDATE = "teacher/update";
	public static final String PROTOCOL_URL_STUDENT_UPDATE = "student/update";
	public static final String PROTOCOL_URL_USER_PROFILEIMAGE = "user/profileImage"; // put:PORIFILE IMAGE 변경 신청
	public static final String PROTOCOL_URL_USER_PASSWORD = "user/password"; // post:비밀번호 변경 신청
	public static final String PROTOCOL_URL_REQUESTTOKEN_CHECK = "sms/requestTokenForUpdate"; //phone마스킹필요
	public static final String PROTOCOL_URL_USER_BANK = "user/bank"; //get - 내 계좌 정보 보기
	public static final String PROTOCOL_URL_USER_ME = "user/me"; // 내 정보 보기
	public static final String PROTOCOL_URL_LOGOUT = "auth/revoke"; // 로그아웃
	public static final String PROTOCOL_URL_BOARD_EVENT_LIST = "board/event/"; // get EVENT 이벤트 리스트
	public static final String PROTOCOL_URL_BOARD_EVENT_VIEW = "board/event/"; // get EVENT 이벤트 보기
	public static final String PROTOCOL_URL_BOARD_FAQ_LIST = "board/faq/"; // get FAQ 리스트
	public static final String PROTOCOL_URL_RECOMMEND = "user/generateInviteLink"; //post user,추천맨들기-초대 URL 생성

	public static final String PROTOCOL_URL_LOGIN_PHONE = "auth/login/phone"; //post login with phone (flow 108번)
	public static final String PROTOCOL_URL_LOGIN_ID = "auth/login/id"; //post login with id
	public static final String PROTOCOL_URL_LOGIN_PHONECERT = "auth/login/phonecert"; //post login with phonecert
	public static final String PROTOCOL_URL_LOGIN_AUTO = "auth/jiguangLogin"; //post login auto
	public static final String UNION_ACCOUNT_LOGIN = "auth/unionAccountLogin";
	public static final String BIND_ACCOUNT = "user/bindUnionAccount";
	public static final String UNBIND_UNION_ACCOUNT = "user/unbindUnionAccount";
	public static final String UNION_ACCOUNT_LIST = "user/unionAccountList";

	public static final String PROTOCOL_URL_CODE_LIST = "code/code/";// GET: 코드 보기
	public static final String PROTOCOL_URL_CODE_ADDRESS = "code/address/cn"; // GET:중국 주소 

	public static final String PROTOCOL_URL_CODE_BANK = "code/bank"; // GET 은행 계좌
	public static final String PROTOCOL_URL_CONFIG = "apps/config"; //get , config 설정 val
	public static final String PROTOCOL_URL_DEVICE = "apps/device"; //post ,deice 등록, 삭제, 로그인


	/**
	 * List, view and add are the same string, and GET versus POST separates reading from adding.
	 */
	public static final String PROTOCOL_URL_BOARD_QNA_LIST = "board/qna/"; //get QNA 리스트(TYPE:1정과외, 2:동영상)
	public static final String PROTOCOL_URL_BOARD_QNA_VIEW = "board/qna/"; //get QNA 보기
	public static final String PROTOCOL_URL_BOARD_QNA_ADD = "board/qna/"; //post,QNA 문의 등록

	public static final String PROTOCOL_URL_PRODUCT_CLASSLIST = "product/classList"; //get, AFTERSALE, 추가수업 종류 보기
	public static final String PROTOCOL_URL_ORDER_BUYPARAM = "order/buyparam/"; //get, 결제시 넘겨줘야 하는 결제 pk 값 가져오기(ex,붙일 값들 가져오기)
	public static final String PROTOCOL_URL_PRODUCT_ADDHISTORY = "class/addHistory"; //get, AFTERSALE, 추가수업 결제 내역
	public static final String PROTOCOL_URL_MYINVENTORY = "class/myInventory";

	public static final String PROTOCOL_URL_RESERVATION_CANCEL = "reservation/assign/cancel/"; //etc cancel reason type은? ,AFTERSALE, 수업취소하기,한국/중국분리
	public static final String PROTOCOL_URL_RESERVATION_DETAIL = "reservation/detail/"; //예약 상세보기,STUDENT&TEACHER,(추가 주소 보드에서 판단)
	public static final String PROTOCOL_URL_RESERVATION_EDIT_MEMO = "reservation/memo/"; // AFTERSALE, 강의후기
	public static final String PROTOCOL_URL_RESERVATION_CONNECTION = "reservation/classLog/";// 연결 상태 업로드
	public static final String PROTOCOL_URL_MYLIST = "reservation/myList"; // 데쉬보드 하단 수업 가져오기 , TYPE, 페이징 (지난수업/예정수업)
	public static final String PROTOCOL_URL_RESERVATION_FIND = "reservation/class/";// GET: 제자가 동일 수업 찾기
	public static final String PROTOCOL_URL_RESERVATION_CLASSSTATUS = "reservation/classStatus";// GET: 선생님 개강 상태에 받은 학생 수
	public static final String PROTOCOL_URL_RESERVATION_CLASS_COUNT = "reservation/classCount/";// GET: 학생의 수업내역 수 보기
	public static final String PROTOCOL_URL_RESERVATION_ADD_INSERT = "reservation"; //post, 수업만들기 (한국/중국 분리, flow 77/115)
	public static final String PROTOCOL_URL_RESERVATION_PAINTING_INPUT = "reservation/painting/"; //그림 첨부하기(한국/중국 분리, flow 76/114)
	/**
	 * This is the same path as painting input and the painting list. Only the DELETE method marks
	 * it as removal.
	 */
	public static final String PROTOCOL_URL_RESERVATION_PAINTING_REMOVE = "reservation/painting/"; // DELETE, active false로 변경, - 중국 only
	public static final String PROTOCOL_URL_RESERVATION_PAINTING = "reservation/painting/"; // get, 그림 첨부 목록
	public static final String PROTOCOL_URL_RESERVATION_ACHIEVEMENT ="reservation/achievement"; // get, 금주 연결및 수강시수 정보보기,
	public static final String PROTOCOL_URL_TEST = "_P/LoginV2";// GET Test로 하루 시작시 로그인 정보 만들기

	public static final String PROTOCOL_URL_REVIEW_ADD = "review/";
	public static final String PROTOCOL_URL_REVIEW_GET = "review/";

	public static final String LIVE_STATUS = "board/live/status/";//실시간 수강신청 및 예약가능상태 갱신
	public static final String LIVE_LOCK = "board/live/lock/";//실시간 수강신청 예약 LOCK
	public static final String LIVE_RELEASE = "board/live/release/";//실시간 수강신청 예약 RELEASE
	public static final String LIVE_QUESTION = "board/live/question";//실시간 수강신청 문의 기본 전달값
	public static final String LIVE_USER = "board/live/user";//실시간 수강신청에 사용자 여부에 따른 http 기본 전달값


	public static final int      DUPLICATION_ID      = 13035;
	/**
	 * Get and add share "schedule", while delete uses the trailing-slash form so a further segment
	 * can follow.
	 */
	public static final String PROTOCOL_URL_SCHEDULE = "schedule"; //get,텅빈 스케쥴 가져오기 flow 113,꽉찬 스케쥴 가져오기 flow 526
	public static final String PROTOCOL_URL_SCHEDULE_ADD = "schedule"; //post 선생 스케줄 등록 flow 20
	public static final String PROTOCOL_URL_SCHEDULE_DELETE = "schedule/"; //delete 선생 스케줄 삭제 flow 20

	public static final String PROTOCOL_URL_APP_VERSION = "apps/getVersion";//get version 받아오기

	public static final String ENTER_CLASS = "reservation/enter/";
	public static final String MANY_LIVE_EXIT = "board/mutipleExit";

	/**
	 * Listing and sending emoji use one path, so the request method separates them.
	 */
	public static final String GET_EMOJI_LIST = "board/emoji";// gallery - emoji list 받아오는부분
	public static final String SEND_EMOJI = "board/emoji";// gallery - emoji 보내는 부분 amcode,rcSeq,uIdx => emoji code

	public static final String AM_CALCULATER_ITEM = "fee/academySettle/";// acamdemy 정산항목 받아오기

	/**
	 * Unlike the rest, these two begin with "/v2/". Appended to a base URL above, they would
	 * repeat the version segment, so they fit only after a bare host.
	 */
	public static final String TRTC_URL_USER_SIG = "/v2/rtc/getUserSig/";
	public static final String TRTC_URL_PRIVATE_MAP_KEY = "/v2/rtc/genPrivateMapKey/";

}

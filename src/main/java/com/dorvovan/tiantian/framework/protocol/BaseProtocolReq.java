package com.dorvovan.tiantian.framework.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 서버에 요청하기 위해 만들어진 객체, base url을 설정한다.
 * 공용파라미터 설정
 */

public abstract class BaseProtocolReq {

	private Context mContext;
	/**
	 * List option 관련 url요청시 queryString으로 변환시켜 줄 HashMap객체.
     */
	private HashMap<String, String> listParam = new HashMap<String, String>();
	/**
	 * List option 이지만 이미지 등의 파일 정보가 있을 경우 queryString 및 각 요청형식에 맞게끔 네트워크 모듈측에서 핸들링해주기 위한 HashMap
     */
	private HashMap<String, String> fileParam= new HashMap<String, String>();
	private ArrayList<String> fileKey = new ArrayList<String>();
	private ArrayList<String> filePath = new ArrayList<String>();

	public BaseProtocolReq(Context cntxt) {
		mContext = cntxt;
	}
	
	/**
	 * This reads DEV_MODE on every call. The URL gets plain http to the dev host or https to the
	 * production host, depending on the flag when the URL is built.
	 */
	protected String getBaseUrl() {
		if (Constants.DEV_MODE) {

			return "http://"+Constants.PROTOCOL_DEV_BASE_URL;
		} else {

			return "https://"+Constants.PROTOCOL_BASE_URL;
		}
	}

	/**
	 * 서버에 요청하기 위한 url string을 반환한다.
	 *
	 * @return string 서버에 요청하기위한 url string
	 */
	public String getURL() {

		return getBaseUrl() + getApiPath();
	}

	protected abstract String getApiPath();
	public abstract Class<?> getResponseType();

	/**
	 * These getters return the held map and lists, and callers fill them directly.
	 */
	public HashMap<String, String> getListParam(){
		return listParam;
	}

	public HashMap<String,String> getFileListParam(){
		return fileParam;
	}
	public ArrayList<String> getFileKeyListParam(){
		return fileKey;
	}
	public ArrayList<String> getFilePathListParam(){
		return filePath;
	}
}

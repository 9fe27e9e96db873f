package com.dorvovan.tiantian.framework.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every answer: code is the HTTP-level result (200 when the server handled the
 * request), isSuccess the application result, message the text for the user and errorCode the
 * application error number. An answer never filled keeps code 0 (Constants.RESPONSE_ERROR).
 */
public class BaseProtocolRes {

	private int code;

	@SerializedName(value = "isSuccess", alternate = {"success"})
	private boolean isSuccess;

	private String message;

	private int errorCode;

	public int getCode() {
		return code;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public String getMessage() {
		return message;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

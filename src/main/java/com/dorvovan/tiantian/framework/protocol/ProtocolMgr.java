package com.dorvovan.tiantian.framework.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNetworkErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseParseErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseServerErrorException;
import com.dorvovan.tiantian.framework.protocol.user_agent.UserAgentMgr;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a BaseProtocolReq to req.getURL() and returns the answer parsed into its response type.
 * The calls block, so they run on the worker thread. Parameters go in the query string for GET
 * and DELETE and in a form body for POST and PUT; null values are left out. Every request carries
 * the session headers of the MyProfile preferences as they are at send time.
 */
public class ProtocolMgr {

	private static String TAG = "ProtocolMgr";

	private static final String SERVICE_KEY = "YOUR_SERVICE_KEY";
	private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

	// 유일 객체
	private static ProtocolMgr instance;

	private Context context;
	private OkHttpClient client;
	private Gson gson = new Gson();

	public static synchronized ProtocolMgr getInstance(Context context) {
		if (instance == null)
			instance = new ProtocolMgr(context.getApplicationContext());

		return instance;
	}

	private ProtocolMgr(Context context) {
		this.context = context;
		client = new OkHttpClient.Builder()
				.connectTimeout(Constants.CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
				.readTimeout(Constants.READ_TIME_OUT, TimeUnit.MILLISECONDS)
				.writeTimeout(Constants.SOCKET_TIME_OUT, TimeUnit.MILLISECONDS)
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						PreferenceMgr pref = PreferenceMgr.getInstance(ProtocolMgr.this.context, PreferenceMgr.PrefName.MyProfile);
						return chain.proceed(chain.request().newBuilder()
								.header("Application", "teacher")
								.header("Language", DeviceMgr.getLanguage(ProtocolMgr.this.context))
								.header("Service-key", SERVICE_KEY)
								.header("amCode", pref.getString("amCode"))
								.header("uIdx", pref.getString("uIdx"))
								.header("diIdx", pref.getString("diIdx"))
								.header("Authorization", pref.getString("accessToken"))
								.header("User-Agent", UserAgentMgr.getInstance(ProtocolMgr.this.context).getUserAgent().toString())
								.build());
					}
				})
				.build();
	}

	/**
	 * The client of these requests (timeouts and session headers), for the Retrofit calls.
	 */
	public OkHttpClient getClient() {
		return client;
	}

	/**
	 * true when the device has a connected network.
	 */
	public boolean isNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public BaseProtocolRes requestSyncGet(BaseProtocolReq req) throws BaseNetworkErrorException, BaseServerErrorException, BaseParseErrorException {
		return request(req, "GET", null);
	}

	public BaseProtocolRes requestSyncPost(BaseProtocolReq req) throws BaseNetworkErrorException, BaseServerErrorException, BaseParseErrorException {
		return request(req, "POST", formBody(req));
	}

	public BaseProtocolRes requestSyncPut(BaseProtocolReq req) throws BaseNetworkErrorException, BaseServerErrorException, BaseParseErrorException {
		return request(req, "PUT", formBody(req));
	}

	public BaseProtocolRes requestSyncDelete(BaseProtocolReq req) throws BaseNetworkErrorException, BaseServerErrorException, BaseParseErrorException {
		return request(req, "DELETE", null);
	}

	/**
	 * PUT as multipart/form-data: the parameters as text parts, each file of
	 * getFileKeyListParam / getFilePathListParam as an image/jpg part named by its key.
	 */
	public BaseProtocolRes uploadPutFile(BaseProtocolReq req) throws BaseNetworkErrorException, BaseServerErrorException, BaseParseErrorException {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> entry : params(req).entrySet()) {
			builder.addFormDataPart(entry.getKey(), entry.getValue());
		}
		for (int i = 0; i < req.getFileKeyListParam().size(); i++) {
			String path = req.getFilePathListParam().get(i);
			builder.addFormDataPart(req.getFileKeyListParam().get(i), path, RequestBody.create(MEDIA_TYPE_JPG, new File(path)));
		}
		return request(req, "PUT", builder.build());
	}

	/**
	 * The parameters without the null values.
	 */
	private HashMap<String, String> params(BaseProtocolReq req) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : req.getListParam().entrySet()) {
			if (entry.getValue() != null)
				params.put(entry.getKey(), entry.getValue());
		}
		return params;
	}

	private RequestBody formBody(BaseProtocolReq req) {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params(req).entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		return builder.build();
	}

	/**
	 * Without a body the parameters are added to the query string (after any the path carries).
	 */
	private BaseProtocolRes request(BaseProtocolReq req, String method, RequestBody body) throws BaseNetworkErrorException, BaseServerErrorException, BaseParseErrorException {
		HttpUrl.Builder url = HttpUrl.get(req.getURL()).newBuilder();
		if (body == null) {
			for (Map.Entry<String, String> entry : params(req).entrySet()) {
				url.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}

		String json;
		try (Response response = client.newCall(new Request.Builder().url(url.build()).method(method, body).build()).execute()) {
			if (!response.isSuccessful())
				throw new BaseServerErrorException(method + " " + req.getURL() + ": HTTP " + response.code());

			json = response.body().string();
		} catch (IOException e) {
			throw new BaseNetworkErrorException(e.toString());
		}

		try {
			BaseProtocolRes res = (BaseProtocolRes) gson.fromJson(json, req.getResponseType());
			// an empty body parses to null
			if (res == null)
				throw new BaseParseErrorException(req.getURL() + ": empty body");

			return res;
		} catch (JsonParseException e) {
			throw new BaseParseErrorException(e.toString());
		}
	}
}

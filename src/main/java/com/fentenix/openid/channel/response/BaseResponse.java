/*
 * Base class for parsed responses. create builds the given class through its no-argument
 * constructor, copies the recognised header fields from the JSON into the new object's params,
 * then calls the subclass's parse for the body. Some header values go into static SessionParams
 * fields rather than the instance, so parsing a response also changes what later requests send.
 */
package com.fentenix.openid.channel.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.fentenix.openid.channel.model.SessionParams;

public abstract class BaseResponse {
	
	protected SessionParams params = new SessionParams();

	public static BaseResponse create(@SuppressWarnings("rawtypes") Class cls,
			JSONObject json) {
		BaseResponse response = null;
		try {
			// A null JSON returns null before any instance is built; a class that cannot be
			// instantiated also yields null.
			if (json == null) {
				return response;
			}
			response = (BaseResponse) cls.newInstance();
			try {
				// copy the session header fields into the response
				SessionParams session = response.params;
				if (json != null) {
					// Each cast expects exactly that type. A mismatch, such as a string where an
					// Integer is expected, throws ClassCastException, which skips the remaining
					// fields and parse. The partly filled response is still returned.
					if (json.has(SessionParams.clientTypeKey)) {
						// clientType, osType and sdkVersion are static, so these three assignments
						// change every SessionParams and the header of every later buildPayload.
						SessionParams.clientType = (Integer) json.get(SessionParams.clientTypeKey);
					}
					if (json.has(SessionParams.sessionIdKey)) {
						session.sessionId = (Integer) json.get(SessionParams.sessionIdKey);
					}
					if (json.has(SessionParams.osTypeKey)) {
						SessionParams.osType = (Integer) json.get(SessionParams.osTypeKey);
					}
					if (json.has(SessionParams.channelKey)) {
						session.channel = (Integer) json.get(SessionParams.channelKey);
					}
					if (json.has(SessionParams.pageKey)) {
						session.page = (Integer) json.get(SessionParams.pageKey);
					}
					if (json.has(SessionParams.deviceIdKey)) {
						session.deviceId = (String) json.get(SessionParams.deviceIdKey);
					}
					if (json.has(SessionParams.versionKey)) {
						session.version = (String) json.get(SessionParams.versionKey);
					}
					if (json.has(SessionParams.sdkVersionKey)) {
						SessionParams.sdkVersion = (String) json.get(SessionParams.sdkVersionKey);
					}
					if (json.has(SessionParams.packageKey)) {
						session.packageName = (String) json.get(SessionParams.packageKey);
					}
					if (json.has(SessionParams.appIdKey)) {
						session.appId = (Integer) json.get(SessionParams.appIdKey);
					}
					if (json.has(SessionParams.resultKey)) {
						session.result = (Integer) json.get(SessionParams.resultKey);
					}
					if (json.has(SessionParams.tokenKey)) {
						session.token = (String) json.get(SessionParams.tokenKey);
					}
				}
				response.parse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		} catch (IllegalAccessException e) {
			return null;
		} catch (InstantiationException e) {
			return null;
		}
		return response;
	}

	public abstract void parse(JSONObject jobject);

	public final SessionParams getParams() {
		return params;
	}

}

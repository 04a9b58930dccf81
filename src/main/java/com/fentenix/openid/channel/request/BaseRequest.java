/*
 * Builds the JSON string sent for each request type. buildPayload fills a header from params and
 * the static SessionParams values, passes the object to the subclass's fillBody, then wraps the
 * serialized text under "data". The text is encrypted through encryptor when one is set. Subclass
 * constructors set params.sessionId to tell the request types apart.
 */
package com.fentenix.openid.channel.request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.fentenix.openid.security.crypto.cipher.KeyManager;
import com.fentenix.openid.security.crypto.cipher.NoOpEncryptor;
import com.fentenix.openid.security.crypto.cipher.RequestEncryptor;
import com.fentenix.openid.channel.model.SessionParams;
import com.fentenix.openid.channel.util.DeviceInfo;
import com.fentenix.openid.channel.util.Logger;

public abstract class BaseRequest {

	private final String tag = BaseRequest.class.getSimpleName();

	protected SessionParams params = new SessionParams();

	/**
	 * This field is visible to the whole package, so it can be replaced; setting it to null makes
	 * buildPayload send the JSON unencrypted.
	 */
	RequestEncryptor encryptor = new NoOpEncryptor();

	public String bodyKey = "Body";

	protected abstract JSONObject fillBody(JSONObject jobject);

	public final String buildPayload() {
		try {
			JSONObject jobject = new JSONObject();
			jobject.put(SessionParams.clientTypeKey,
					SessionParams.clientType);
			jobject.put(SessionParams.sessionIdKey, params.sessionId);
			jobject.put(SessionParams.osTypeKey, SessionParams.osType);
			jobject.put(SessionParams.channelKey, params.channel);
			jobject.put(SessionParams.pageKey, params.page);
			jobject.put(SessionParams.deviceIdKey, DeviceInfo.getDeviceId());
			// The version header is always the fixed string "999", and the device id is read again
			// on each call.
			jobject.put(SessionParams.versionKey, "999");
			jobject.put(SessionParams.sdkVersionKey, SessionParams.sdkVersion);
			jobject.put(SessionParams.packageKey, params.packageName);
			jobject.put(SessionParams.appIdKey, params.appId);
			jobject.put(SessionParams.tokenKey, params.token);
			jobject.put(SessionParams.nonceKey, params.nonce);
			jobject.put(SessionParams.signKey, params.sign);
			jobject.put(SessionParams.timeKey, params.time);

			// The header must already be in place, because each subclass here only adds its fields
			// under bodyKey and returns the same object.
			jobject = fillBody(jobject);
			String msg = jobject.toString();
			// Only the request type: the body holds passwords and the header the session token.
			Logger.log("req:src " + getClass().getSimpleName());
			if (msg == null || msg.length() <= 0) {
				return null;
			}
			if (encryptor != null) {
				// The encryptor's map must hold "AES_DATA" and "RSA_DATA". The plain JSON is then
				// replaced, so only data and encryptkey are sent.
				Map<String, String> resultMap = encryptor.encrypt(msg);
				jobject = new JSONObject();
				jobject.put("data", resultMap.get("AES_DATA"));
				// key material from the key manager followed by the encrypted key
				jobject.put(
						"encryptkey",
						KeyManager.getInstance().getPublicKey()
								+ resultMap.get("RSA_DATA"));
				return jobject.toString();
			} else {
				jobject = new JSONObject();
				jobject.put("data", msg);
				return jobject.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Any caught exception or error ends here as null, the same result as an empty message, so
		// callers must check for null.
		return null;
	}
}

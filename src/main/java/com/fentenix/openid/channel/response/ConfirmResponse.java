/*
 * Response preset to session id 8858 whose parse reads nothing, so only create's header copy fills
 * it.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONObject;

public class ConfirmResponse extends BaseResponse implements Serializable,
		Cloneable {

	public ConfirmResponse() {
		params.sessionId = 8858;
	}

	@Override
	public final void parse(JSONObject jobject) {

	}

}

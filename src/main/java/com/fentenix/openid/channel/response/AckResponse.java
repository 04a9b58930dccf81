/*
 * Response preset to session id 8853 whose parse reads nothing, so only create's header copy fills
 * it.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONObject;

public class AckResponse extends BaseResponse implements Serializable,Cloneable{

	public AckResponse() {
		params.sessionId = 8853;
	}
	
	@Override
	public final void parse(JSONObject jobject) {

	}

	
}

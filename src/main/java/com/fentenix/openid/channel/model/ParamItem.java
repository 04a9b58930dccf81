package com.fentenix.openid.channel.model;

/**
 * One name/value pair of a ParamListRequest.
 */
public class ParamItem {

	public String paramName;
	public String paramValue;
}

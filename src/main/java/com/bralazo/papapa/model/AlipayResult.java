package com.bralazo.papapa.model;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}", split
 * into its parts. A part that is missing reads as an empty string.
 */
public class AlipayResult {

	public AlipayResult(String rawResult) {
		if (rawResult != null) {
			for (String part : rawResult.split(";")) {
				if (part.startsWith("resultStatus")) {
					resultStatus = valueOf(part, "resultStatus");
				} else if (part.startsWith("result")) {
					result = valueOf(part, "result");
				} else if (part.startsWith("memo")) {
					memo = valueOf(part, "memo");
				}
			}
		}
	}

	/** The text between "key={" and the last "}" of the part. */
	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	private String resultStatus = "";
	private String result = "";
	private String memo = "";
}

package com.bralazo.papapa.config;

/** Page addresses kept apart from {@link Constants}; built from the same base. */
public final class AppConfig {

	/** Lucky-number calculation page; format args: round id, product id, round status. */
	public static final String COUNT_DETAIL_URL = Constants.BASE + "page/count?round_id=%s&pro_id=%s&status=%s";

	private AppConfig() {
	}
}

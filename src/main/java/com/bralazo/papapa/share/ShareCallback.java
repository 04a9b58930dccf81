package com.bralazo.papapa.share;

/**
 * Result of ShareManager.share: start, then one of success, cancel or failure.
 */
public interface ShareCallback {

	default void onShareStart(ShareManager.ShareChannel channel) {
	}

	void onShareSuccess(ShareConfig config);

	void onCancel();

	default void onShareFailure(ShareConfig config) {
	}
}

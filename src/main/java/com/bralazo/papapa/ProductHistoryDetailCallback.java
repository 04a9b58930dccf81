package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.UserNumbers;

final class ProductHistoryDetailCallback implements ResultCallback {
    final ProductHistoryActivity productHistoryActivity;

    ProductHistoryDetailCallback(ProductHistoryActivity activity) {
        this.productHistoryActivity = activity;
    }

    @Override
    public final void onError(int resultCode, String message) {
        // Errors are posted as what 20 with the message. Successes are posted as what 19 with an
        // UserNumbers, and any other result type throws on the cast.
        this.productHistoryActivity.handler.sendMessage(this.productHistoryActivity.handler.obtainMessage(20, message));
    }

    @Override
    public final void onSuccess(Object result) {
        UserNumbers numbers = (UserNumbers) result;
        this.productHistoryActivity.handler.sendMessage(this.productHistoryActivity.handler.obtainMessage(19, numbers));
    }
}

/*
 * Callback contracts for asynchronous work: CommonCallback receives a result, an error flagged by
 * whether onSuccess threw it, a cancellation, then onFinished.
 */
package com.quasarel.proxy.framework.utils.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback: the error was thrown by onSuccess itself. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}

package com.norsazo.network;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;
import retrofit2.HttpException;

/**
 * For retryWhen: retries a call that the server answered with HTTP 409 (the order is busy), up to
 * maxRetries times, delayMillis apart. Any other error, or a 409 after the last retry, is passed on.
 */
public class ConflictRetryFunction implements Function<Flowable<Throwable>, Publisher<?>> {
    private final int maxRetries;
    private final long delayMillis;
    private int retryCount;

    public ConflictRetryFunction(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        return errors.flatMap(error -> {
            if (error instanceof HttpException && ((HttpException) error).code() == 409 && ++retryCount <= maxRetries) {
                return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            return Flowable.error(error);
        });
    }
}

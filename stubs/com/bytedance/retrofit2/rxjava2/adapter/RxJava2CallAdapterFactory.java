// Stand-in for the ByteDance retrofit2 RxJava 2 adapter: lets service methods return Observable<T> or
// Single<T> of the converted body; the call runs on subscription, a non-2xx answer ends in an error.
package com.bytedance.retrofit2.rxjava2.adapter;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;

public final class RxJava2CallAdapterFactory extends CallAdapter.Factory {

    public static RxJava2CallAdapterFactory create() {
        return new RxJava2CallAdapterFactory();
    }

    private RxJava2CallAdapterFactory() {
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType != Observable.class && rawType != Single.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(rawType.getSimpleName() + " return type must be parameterized");
        }
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final boolean single = rawType == Single.class;
        return new CallAdapter<Object>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public <R> Object adapt(Call<R> call) {
                Observable<R> observable = Observable.create(emitter -> {
                    Call<R> sent = call.clone();
                    emitter.setDisposable(Disposables.fromAction(sent::cancel));
                    SsResponse<R> response;
                    try {
                        response = sent.execute();
                    } catch (Throwable t) {
                        emitter.tryOnError(t);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        emitter.tryOnError(new IOException("HTTP " + response.code() + " " + response.raw().getReason()));
                    } else if (response.body() == null) {
                        emitter.tryOnError(new NullPointerException("Response body is null for HTTP " + response.code()));
                    } else {
                        emitter.onNext(response.body());
                        emitter.onComplete();
                    }
                });
                return single ? observable.singleOrError() : observable;
            }
        };
    }
}

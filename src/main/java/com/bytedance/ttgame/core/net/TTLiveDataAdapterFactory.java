package com.bytedance.ttgame.core.net;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.main.internal.net.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Lets service methods return LiveData&lt;ApiResponse&lt;T&gt;&gt;; other return types are left to
 * other factories.
 */
class TTLiveDataAdapterFactory extends CallAdapter.Factory {

    static TTLiveDataAdapterFactory create() {
        return new TTLiveDataAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must be parameterized as LiveData<ApiResponse<T>>");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(observableType) != ApiResponse.class || !(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must hold a parameterized ApiResponse");
        }
        return new TTLiveDataCallAdapter(getParameterUpperBound(0, (ParameterizedType) observableType));
    }
}

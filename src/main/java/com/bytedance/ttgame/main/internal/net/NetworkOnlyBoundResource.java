package com.bytedance.ttgame.main.internal.net;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * A resource backed by the network alone: loading while the call runs, then the response's body
 * as success, or its message as error.
 */
public abstract class NetworkOnlyBoundResource<RequestType> {
    private final MediatorLiveData<Resource<RequestType>> result = new MediatorLiveData<>();

    @MainThread public NetworkOnlyBoundResource() {
        result.setValue(Resource.loading(null));
        final LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            if (response.isSuccessful()) {
                result.setValue(Resource.success(response.body, response.logId));
            } else {
                result.setValue(Resource.error(response.errorMessage, response.body, response.logId,
                    response.throwable, response.requestUrl));
            }
        });
    }

    /**
     * Returns a LiveData object that represents the resource.
     */
    public LiveData<Resource<RequestType>> asLiveData() {
        return result;
    }

    // Called to create the API call.
    @MainThread @NonNull protected abstract LiveData<ApiResponse<RequestType>> createCall();
}

package com.bytedance.ttgame.main.internal.net;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.bytedance.ttgame.framework.module.util.Objects;

import java.util.concurrent.ExecutorService;

/**
 * A generic class that can provide a resource backed by both the database and the network.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {
    /**
     * The only LiveData callers observe. Database and network sources are added to it and removed
     * as the fetch moves on.
     */
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    private final ExecutorService executor;
    private final ExecutorService main;

    /**
     * Must run on the main thread. It calls the abstract loadFromDb() from the constructor, so
     * subclass fields are not yet set when that runs.
     */
    @MainThread public NetworkBoundResource(ExecutorService executor, ExecutorService main) {
        this.executor = executor;
        this.main = main;
        final LiveData<ResultType> dbSource = loadFromDb();
        // 设置一个 Observer 来监听 db 数据库的变化，获取数据库存储数据。
        result.addSource(dbSource, data -> {
            // 已监听到数据库存储数据时，移除该数据的 Observer。
            // 必须要移除监听，否则之后也会被多次调用。
            result.removeSource(dbSource);
            // 判断是否需要 load 网络数据
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                // No fetch is needed. The same dbSource is added again, so its current value and
                // any later change are emitted as success.
                result.addSource(dbSource, newData -> setValue(Resource.success(newData)));
            }
        });
    }

    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        // 当执行网络请求时发射 loading 状态。
        result.addSource(dbSource, newData -> setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            // Both sources are removed before the response is handled, so a late database change
            // cannot overwrite the final status.
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            //noinspection ConstantConditions
            if (response.isSuccessful()) {
                // saveCallResult runs on the worker executor. The reload is posted back through
                // main because addSource must be called on the main thread.
                executor.execute(() -> {
                    saveCallResult(processResponse(response));
                    main.execute(() ->
                        // we specially request a new live data,
                        // otherwise we will get immediately last cached value,
                        // which may not be updated with latest results received from network.
                        result.addSource(loadFromDb(),
                            newData -> setValue(Resource.success(newData, response.logId)))
                    );
                });
            } else {
                // On failure, onFetchFailed runs on the main thread. The cached data is then
                // emitted again as an error carrying the response message and log id.
                onFetchFailed(processResponse(response));
                result.addSource(dbSource,
                    newData -> setValue(Resource.error(response.errorMessage, newData, response.logId)));
            }
        });
    }

    /**
     * Equal values are skipped, so adding a source again does not notify observers twice with the
     * same Resource.
     */
    @MainThread private void setValue(Resource<ResultType> newValue) {
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    /**
     * Returns a LiveData object that represents the resource.
     */
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    /**
     * 把原始的 ApiResponse 转换为 RequestType，默认返回 body。
     * 子类可以重写这个方法来改变数据结构，例如把 errorMessage 和 links 中需要的数据放进 body 中。
     */
    @WorkerThread protected RequestType processResponse(ApiResponse<RequestType> response) {
        return response.body;
    }

    // Called to save the result of the API response into the database.
    @WorkerThread protected abstract void saveCallResult(@NonNull RequestType item);

    // Called with the data in the database to decide whether to fetch
    // potentially updated data from the network.
    @MainThread protected abstract boolean shouldFetch(@Nullable ResultType data);

    // Called to get the cached data from the database.
    @MainThread @NonNull protected abstract LiveData<ResultType> loadFromDb();

    // Called to create the API call.
    @MainThread @NonNull protected abstract LiveData<ApiResponse<RequestType>> createCall();

    // Called when the fetch fails.
    protected void onFetchFailed(RequestType fail) {
    }
}

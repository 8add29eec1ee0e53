package gsdk.impl.main.DEFAULT;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.core.scheduler.SchedulerService;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.cloud.CloudApi;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the cloud config for CloudManager: asks the server, stores a fresh answer in the store the
 * cloud service picks (luffy when it runs without the database), and on any failure hands back the
 * last stored config. It also keeps the request state (0 not asked, 1 waiting for the device id,
 * 2 loading) that only moves by compare-and-set.
 */
class CloudInfoLoader {

    private final AtomicInteger requestState = new AtomicInteger(0);
    private final IRetrofitService retrofitService;

    CloudInfoLoader() {
        retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        if (retrofitService == null) {
            throw new IllegalStateException("IRetrofitService is not registered");
        }
    }

    boolean checkRange(int expect, int update) {
        return requestState.compareAndSet(expect, update);
    }

    void loadCloudInfo(final ICallback<RequestCloudData> callback) {
        CloudApi cloudApi = retrofitService.createAccountGsdkRetrofit().create(CloudApi.class);
        Map<String, String> body = new HashMap<>();
        body.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
        Call<RequestCloudResponse> call = retrofitService.useAccountPrivatizationHost()
                ? cloudApi.requestCloudWithCallPrivatization(body)
                : cloudApi.requestCloudWithCall(body);
        call.enqueue(new Callback<RequestCloudResponse>() {
            @Override
            public void onFailure(Call<RequestCloudResponse> call, Throwable t) {
                DebugLogger.debug("gsdk_request_cloud", "request cloud failed: " + t);
                SchedulerService.getInstance().getExecutor(1).execute(() -> callback.onFailed(readStored()));
            }

            @Override
            public void onResponse(Call<RequestCloudResponse> call, SsResponse<RequestCloudResponse> response) {
                // The store is not to be touched on the main thread, where the answer arrives.
                SchedulerService.getInstance().getExecutor(1).execute(() -> store(response, callback));
            }
        });
    }

    private void store(SsResponse<RequestCloudResponse> response, ICallback<RequestCloudData> callback) {
        RequestCloudResponse body = response == null || !response.isSuccessful() ? null : response.body();
        if (body == null || body.code != 0 || body.data == null) {
            callback.onFailed(readStored());
            return;
        }
        RequestCloudDao dao = dao();
        if (dao != null) {
            dao.insert(body.data);
        }
        callback.onSuccess(body.data);
    }

    private RequestCloudData readStored() {
        RequestCloudDao dao = dao();
        return dao == null ? null : dao.getLastWithThread();
    }

    private RequestCloudDao dao() {
        ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        if (cloudService == null) {
            return null;
        }
        return cloudService.isNoDB() ? cloudService.getLuffyDaoImpl() : cloudService.getDBDaoImpl();
    }
}

package com.bytedance.ttgame.main.internal.emulator;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

/**
 * Whether the server takes this device for an emulator.
 */
public interface EmulatorApi {
    @GET("/gsdk/device/is_emulator")
    Call<EmulatorResponse> whetherDeviceIsSimulator(@Query("is_experiment_group") boolean isExperimentGroup);
}

/*
 * Handles the server's recommended graph level for SettingsManager and turns it into a local
 * preset. Server level 4 maps to local 0, 3 to 1 and 2 to 2, and each of these sets the
 * recommended level and then applies and saves that preset. Level -1 only logs the CPU and GPU
 * model, and any other level, a null body or a failure leaves the settings unchanged.
 */
package com.jalrofen.together.memory

import com.bytedance.frameworks.gpm.util.GPUUtil
import com.jalrofen.together.model.GraphLevel
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil

internal class UserSettingsStore : ResultCallback<GraphLevel> {

    override fun onSuccess(data: GraphLevel?, code: Int, message: String?) {
        data?.run {
            HamletLogUtil.d(SettingsManager.getTag(), "getRecommendLevel : $level")
            // Server level is mapped to the local preset index
            when (level) {
                // setRecommendLevel has to run before applyPreset, because applyPreset calls save,
                // and save writes recommendLevel too.
                4 -> {
                    SettingsManager.setRecommendLevel(0)
                    SettingsManager.applyPreset(0)
                }
                -1 -> {
                    HamletLogUtil.d(SettingsManager.getTag(),
                        "level = -1, cpu_model: ${CommonUtil.getCpuModel()}, gpu_model: ${GPUUtil.getGPUModel()}")
                }
                3 -> {
                    SettingsManager.setRecommendLevel(1)
                    SettingsManager.applyPreset(1)
                }
                2 -> {
                    SettingsManager.setRecommendLevel(2)
                    SettingsManager.applyPreset(2)
                }
            }
        }
    }

    override fun onFailure(data: GraphLevel?, code: Int, message: String?) {
        HamletLogUtil.e(SettingsManager.getTag(), "get graph level fail")
    }

}

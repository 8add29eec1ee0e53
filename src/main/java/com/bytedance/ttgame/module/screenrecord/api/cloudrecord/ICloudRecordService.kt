/*
 * Declares the cloud-recording service: delete or fetch cloud videos by alias ID, fetch pending
 * highlights, check whether a task exists, and query battle highlight status. Highlight work
 * follows a sequence shown by the signatures: generateHighlightTask turns a config into a nullable
 * task ID, and startHighlightTask takes that ID with progress and result callbacks. pause and
 * resume report success as booleans, and init takes a role ID and server ID.
 */
package com.bytedance.ttgame.module.screenrecord.api.cloudrecord

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.module.screenrecord.api.IIndieCloudService

/**
 * Extends IModuleApi and IIndieCloudService, so any implementation must provide the members of
 * both.
 */
interface ICloudRecordService:IModuleApi,IIndieCloudService{

    /**
     * 通过aliasIds删除云端视频
     */
    fun deleteCloudRecordWithAliasIds(aliasIds: List<String>?, callback: DeleteCloudVideoCallback?)

    /**
     * 通过aliasIds获取云端视频
     */
    fun fetchCloudRecordWithAliasIds(aliasIds: List<String>?, callback: CloudVideoResultCallback?)

    /**
     * 获取云端待处理的高光视频
     */
    fun fetchCloudPendingHighlightVideos(progressCallback: ICloudProgressable?, callback: CloudVideoResultCallback?): List<String>

    /**
     * 创建生成高光的异步任务
     */
    fun generateHighlightTask(config: GMReplayHighLightCloudConfig?): String?

    /**
     * 启动异步任务，开始生成高光
     */
    fun startHighlightTask(taskId: String, progressCallback: ICloudProgressable?, resultCallback: CloudVideoResultCallback?)

    /**
     * 初始化模块
     */
    fun init(roleId: String, serverId: Int)

    /**
     * 判断指定taskId的高光任务是否存在
     */
    fun existHighlightCloudVideo(taskId: String, listener: HighlightCloudVideoExistListener)

    /**
     * 暂停下载高光任务
     */
    fun pause():Boolean

    /**
     * 恢复下载高光任务
     */
    fun resume():Boolean

    /**
     * 查询战场高光状态
     */
    fun queryBattleHighlightStatus(battleIdList: List<String>?, callback: CloudBattleHighlightStatusCallback?)


}

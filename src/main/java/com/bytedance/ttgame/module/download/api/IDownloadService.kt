package com.bytedance.ttgame.module.download.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * 下载SDK接口
 */
interface IDownloadService : IModuleApi {

    /**
     * Description: 获取一份下载任务
     *
     * @param downloadConfig: 下载任务配置
     */
    fun obtainDownloadTask(downloadConfig: DownloadConfig): IDownloadTask

    /**
     * Description: 获取多分片下载任务
     *
     * @param downloadMultiConfig: 下载总任务
     */
    fun obtainDownloadMultiTask(downloadMultiConfig: DownloadMultiConfig): IDownloadMultiTask

    /**
     * Description: 根据url获取下载信息
     *
     * @param url: 下载url
     */
    fun queryDownloadInfo(url: String): DownloadData?


    /**
     * Description: 删除下载任务
     *
     * @param url: 下载地址
     */
    fun deleteDownload(url: String): Int


    /**
     * 限速设置
     * @param url 下载url
     * @param throttleNetSpeed 限速值
     */
    fun setThrottleNetSpeed(url: String, throttleNetSpeed: Long);


    /**
     * 设置最大同时下载的任务数
     */
    fun setDownlodingTaskCountMax(maxTaskCount: Int): Boolean

    /**
     * 获取最大下载任务数
     */
    fun getDownlodingTaskCountMax(): Int

    /**
     * 启动下载任务
     *
     * @param configInfo 下载配置信息
     * @param callback   下载结果回调
     * @return 下载错误码
     */
    fun startDownload(
        configInfo: DownloadConfig,
        callback: IDownloadListener? = null
    ): Int


    /**
     * 暂停下载
     *
     * @param url 下载url
     * @return 当前下载任务的状态
     */
    fun pauseDownload(url: String): Int


    /**
     * 继续下载
     *
     * @param url 下载url
     * @return 当前下载任务的状态
     */
    fun resumeDownload(url: String): Int
}

/*
 * pageToken marks where this page of ReplayVideoInfo results ends; hasMore tells whether another
 * page follows.
 */
package com.bytedance.ttgame.module.screenrecord.api

import java.util.ArrayList

class VideoInfoData {
    var pageToken: String = "" // 返回结果分页标记
    var hasMore: Boolean = false // 是否有下一页跟多的数据
    var videoInfoList: List<ReplayVideoInfo> = ArrayList()
}

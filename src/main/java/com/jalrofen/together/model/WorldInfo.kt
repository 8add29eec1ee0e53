package com.jalrofen.together.model

import java.io.Serializable

/*
{
        "world_id": "", // world ID
        "name": "", // world名称
        "desc":""  // world描述
        "cover": "", // world封面
        "loading_image": "", // world预览图
        "tags": [], // tags
        "bundle": "", // 资源文件
        "bundle_size": 1, // 资源文件大小
        "bundle_asset_name": "OutdoorEnv", // world入口
        "create_time": 1, // 创建时间
        "update_time": 1, // 修改时间
        "is_public": true, // 是否公开
        "detail_images": []
    }
 */
data class WorldInfo(
    val world_id: String,
    val name: String?,
    val desc: String,
    val cover: String?,
    val loading_image: String?,
    val tags: Array<String>,
    val bundle: String,
    val bundle_size: Int,
    val bundle_asset_name: String,
    val create_time: Long,
    val update_time: Long,
    val is_public: Boolean,
    val detail_images: Array<String>
) : Serializable

package com.bytedance.ttgame.module.screenrecord.api

/**
 * The cloud record service as the stand-alone replay SDK looks it up (ReplayServiceManager).
 */
interface IIndieCloudService

package com.bytedance.ttgame.module.screenrecord.api

/**
 * The process service as the stand-alone replay SDK looks it up (ReplayServiceManager).
 */
interface IIndieProcessService

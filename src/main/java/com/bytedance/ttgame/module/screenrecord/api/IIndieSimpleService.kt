package com.bytedance.ttgame.module.screenrecord.api

/**
 * The simple process service as the stand-alone replay SDK looks it up (ReplayServiceManager).
 */
interface IIndieSimpleService

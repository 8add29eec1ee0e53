package com.bytedance.ttgame.module.rn.api.model

/**
 * Supplies RN bundles from an offline package channel.
 */
interface GeckoBundleManager

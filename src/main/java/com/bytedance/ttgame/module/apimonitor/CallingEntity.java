package com.bytedance.ttgame.module.apimonitor;

/**
 * Who makes or serves an API call: a component module ("component:role:module") or a library.
 */
interface CallingEntity {
}

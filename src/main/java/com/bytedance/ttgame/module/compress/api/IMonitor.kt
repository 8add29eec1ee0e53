package com.bytedance.ttgame.module.compress.api

/**
 * Where the compression module may report its events; the config carries it when the game gives
 * one.
 */
interface IMonitor

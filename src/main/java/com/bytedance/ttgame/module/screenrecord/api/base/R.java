package com.bytedance.ttgame.module.screenrecord.api.base;

public final class R {
    private R() {}
}

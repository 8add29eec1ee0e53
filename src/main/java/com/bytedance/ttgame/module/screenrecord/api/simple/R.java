package com.bytedance.ttgame.module.screenrecord.api.simple;

public final class R {
    private R() {}
}

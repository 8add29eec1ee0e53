package com.bytedance.ttgame.module.screenrecord.api.record;

public final class R {
    private R() {}
}

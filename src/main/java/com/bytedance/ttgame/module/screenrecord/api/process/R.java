package com.bytedance.ttgame.module.screenrecord.api.process;

public final class R {
    private R() {}
}

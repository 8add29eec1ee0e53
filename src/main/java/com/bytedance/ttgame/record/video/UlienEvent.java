package com.bytedance.ttgame.record.video;

/**
 * Something the recorder reports while it runs; subclasses give the codes their meaning.
 */
public abstract class UlienEvent {
    public final int code;

    public UlienEvent(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "UlienEvent{code=" + code + '}';
    }
}

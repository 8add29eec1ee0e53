package com.bytedance.apm6.memory;

public interface Startable {
    void start();
}

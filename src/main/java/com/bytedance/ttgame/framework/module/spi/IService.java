package com.bytedance.ttgame.framework.module.spi;

/**
 * Marks a class that ModuleManager's loaders may instantiate as a service implementation.
 */
public interface IService {
}

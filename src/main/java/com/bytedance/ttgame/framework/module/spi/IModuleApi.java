package com.bytedance.ttgame.framework.module.spi;

/**
 * A module's public API. Every service interface that ModuleManager hands out extends this.
 */
public interface IModuleApi extends IService {
}

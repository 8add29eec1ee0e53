package com.bytedance.news.common.service.manager;

/**
 * A service found through ServiceManager.
 */
public interface IService {
}

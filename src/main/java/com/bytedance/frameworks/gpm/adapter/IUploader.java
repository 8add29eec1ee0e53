package com.bytedance.frameworks.gpm.adapter;

/**
 * Sends what the native sampler collected: a log type and its JSON data.
 */
public interface IUploader {
    void upload(String type, String data);
}

package com.bytedance.ttgame.module.cloud.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolAddressData;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;

/**
 * Server-delivered SDK config (protocol urls, switches), loaded once and read by key.
 */
public interface ICloudService extends IModuleApi {
    void init();

    boolean compareAndSetRequestState(int expect, int update);

    Object fetchValue(String key);

    void loadCloudInfo();

    void loadCloudInfo(ICloudServiceCallback<ProtocolAddressData> callback);

    boolean isRequestSuccess();

    String privatePolicyUrl();

    String userProtocolUrl();

    boolean isMigratedSuccess();

    boolean isNoDB();

    RequestCloudDao getDBDaoImpl();

    RequestCloudDao getLuffyDaoImpl();
}

// Stand-in for the push service manager's cross-process event contract.
package com.bytedance.android.service.manager.push.interfaze;

public interface IMultiProcessEventSenderService {
}

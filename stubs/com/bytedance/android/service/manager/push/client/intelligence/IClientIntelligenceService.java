// Stand-in for the push service manager's client-intelligence contract.
package com.bytedance.android.service.manager.push.client.intelligence;

public interface IClientIntelligenceService {
}

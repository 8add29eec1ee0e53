// Stand-in for the device registration library: the ids AppLog registered and the listeners told of them.
package com.ss.android.deviceregister;

import com.ss.android.common.applog.TeaAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceRegisterManager {

    /** Told when the device ids are loaded or registered. */
    public interface a {
        void onDeviceRegistrationInfoChanged(String did, String iid);

        void onDidLoadLocally(boolean loadLocally);

        void onRemoteConfigUpdate(boolean isNewUser, boolean remoteConfigUpdated);
    }

    private static final List<a> sListeners = new CopyOnWriteArrayList<>();

    public static void addOnDeviceConfigUpdateListener(a listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    public static void removeOnDeviceConfigUpdateListener(a listener) {
        sListeners.remove(listener);
    }

    public static String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    public static String getInstallId() {
        return TeaAgent.getInstallId();
    }

    public static void notifyRegistrationInfoChanged(String did, String iid) {
        for (a listener : sListeners) {
            listener.onDeviceRegistrationInfoChanged(did, iid);
        }
    }

    public static void notifyLoadLocally(boolean loadLocally) {
        for (a listener : sListeners) {
            listener.onDidLoadLocally(loadLocally);
        }
    }

    public static void notifyRemoteConfigUpdate(boolean isNewUser, boolean updated) {
        for (a listener : sListeners) {
            listener.onRemoteConfigUpdate(isNewUser, updated);
        }
    }
}

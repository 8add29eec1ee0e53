// Stand-in for the passport's token library: keeps the hosts whose cookies the token is shared with.
package com.ss.android.token;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class d_2 {
    private static final Set<String> CONFIG_HOSTS = new LinkedHashSet<>();

    public static synchronized void addConfigHost(Collection<String> hosts) {
        if (hosts != null) {
            CONFIG_HOSTS.addAll(hosts);
        }
    }
}

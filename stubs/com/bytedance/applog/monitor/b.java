// Stand-in for the analytics (AppLog) library: the host's uploader for AppLog's monitor records.
package com.bytedance.applog.monitor;

import java.util.List;

public interface b {
    /** Returns whether the records were taken. */
    boolean onUpload(List<d_2> events);
}

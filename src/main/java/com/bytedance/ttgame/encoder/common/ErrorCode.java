/*
 * Numeric codes for encoder events and errors, all offset from 130000, plus a mapping that moves
 * small raw codes into that range.
 */
package com.bytedance.ttgame.encoder.common;

public class ErrorCode {
    public final static int ALT_TRACK_START = 130001;
    public final static int ALT_TRACK_STOP = 130002;
    public final static int ALT_FORMAT_CHANGED = 130003;
    public final static int DATA_READY = 130004;
    public final static int DATA_ERROR = 130005;
    public final static int ENCODE_ERROR = 130006;
    public final static int OUTPUT_READY = 130007;
    public final static int OUTPUT_ERROR = 130008;
    public final static int CONFIG_ERROR = 130009;
    public final static int UNKNOWN_ERROR = 130010;

    public final static int BASE_CODE = 130000;

    /**
     * These three have the same values as ALT_TRACK_START, ALT_TRACK_STOP and ALT_FORMAT_CHANGED.
     */
    public static final int TRACK_START = BASE_CODE + 1;
    public static final int TRACK_STOP = BASE_CODE + 2;
    public static final int FORMAT_CHANGED = BASE_CODE + 3;

    /**
     * Zero stays zero, codes of 100000 or more pass through unchanged, and anything else gets
     * BASE_CODE added: 6 becomes 130006 and -1 becomes 129999.
     */
    public static int toErrorCode(int originCode) {
        if (originCode == 0) {
            return 0;
        } else if (originCode >= 100000) {
            return originCode;
        } else {
            return originCode + BASE_CODE;
        }
    }
}

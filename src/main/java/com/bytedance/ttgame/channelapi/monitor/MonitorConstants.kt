/*
 * Groups the event names, status codes and the two report keys for monitor calls.
 * MonitorLoggerHelper puts KEY_CODE into metrics and KEY_MSG into extras.
 */
package com.bytedance.ttgame.channelapi.monitor

class MonitorConstants {

    class EVENT {
        companion object {
            const val INIT = "init"
            const val INIT_ON_HOME = "init_on_home"
            const val LOGIN = "login"
            const val PAY = "pay"
            const val PENDING_PAY = "pending_pay"
            const val MISC = "misc"
        }
    }

    /**
     * BEGIN is -1 for a start marker; SUCC 0 and FAIL 1 mark outcomes.
     */
    class STATUS {
        companion object {
            const val BEGIN = -1
            const val SUCC = 0
            const val FAIL = 1
        }
    }

    companion object {
        const val KEY_CODE = "reason_code"
        const val KEY_MSG = "reason_msg"
    }
}

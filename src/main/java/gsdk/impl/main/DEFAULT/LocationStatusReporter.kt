/*
 * Reports a location error as two status-1 events, an overall one and an error one, each carrying
 * the code and message.
 */
@file:JvmName("LocationStatusReporter")

package gsdk.impl.main.DEFAULT

fun reportLocationStatus(errorCode: Int, errorMsg: String?) {
    ServiceStatusReporter.reportStatus(
        "gsdk_location_status_all", 1, errorCode, errorMsg
    )
    ServiceStatusReporter.reportStatus(
        "gsdk_location_status_error", 1, errorCode, errorMsg
    )
}

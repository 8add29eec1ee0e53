/*
 * Runs an age gate that uses UI to decide whether the user may continue, and reports the outcome
 * to an IAgeGateCallback. ageGateWithUI shows a loading dialog and passes at once if
 * AgeGateNoUIManager already holds a passed status. Otherwise judgeAgeGate delivers the gate
 * settings to AgeGateStatusListener, which dismisses the loading dialog and picks a window from
 * the cooling flag and windowType. Each window opens through AgeGateDynamicOpener with an
 * IDynamicListener, and that listener's onFailed/onDegrade fall back to the native dialogs in this
 * object. Those dialogs check the input against limitAge, save the outcome with modifyAgeGate, and
 * then either pass or show a not-satisfy dialog that may reopen the same input dialog once.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateCallback
import com.bytedance.ttgame.module.dynamic.api.IDynamicListener
import com.bytedance.ttgame.module.rn.api.model.UnityMessage
import com.bytedance.ttgame.sdk.module.pojo.CommonLoadingDialog
import java.util.Calendar
import java.util.HashMap

object AgeGateWithUIManager {

    /**
     * The loading dialog is only touched when the activity is still alive. On the passed path it
     * is dismissed here; otherwise it stays up until AgeGateStatusListener dismisses it. The
     * status lookup is keyed by the current window type as text.
     */
    @JvmStatic
    fun ageGateWithUI(activity: Activity?, callback: IAgeGateCallback?) {
        if(activity != null && !activity.isFinishing) {
            CommonLoadingDialog.showDialog(activity)
        }
        AgeGateLogger.logDebug(TAG, "ageGateWithUI -> activity:$activity, callback:$callback")
        if (AgeGateNoUIManager.getAgeGateStatus(true, AgeGateNoUIManager.getWindowType().toString())) {
            AgeGateLogger.logDebug(TAG, "ageGateWithUI -> current age gate status is true, so do nothing")
            if(activity != null && !activity.isFinishing) {
                CommonLoadingDialog.dissmissDialog(activity)
            }
            callback?.onResult(true)
        } else {
            checkAgeGateStatus(activity, callback)
        }
    }

    /**
     * Also the retry target of the network error dialog, so each retry builds a new
     * AgeGateStatusListener around the same activity and callback. It does not show a loading
     * dialog itself.
     */
    fun checkAgeGateStatus(activity: Activity?, callback: IAgeGateCallback?) {
        AgeGateNoUIManager.judgeAgeGate(true, AgeGateStatusListener(activity, callback))
    }

    private const val TAG = "AgeGateWithUIManager"

    /**
     * Receives the single outcome of judgeAgeGate. Both the activity and the callback may be null.
     * Every branch either reports through callback or hands it to a window that reports later.
     */
    class AgeGateStatusListener(private val activity: Activity?, private val callback: IAgeGateCallback?): AgeGateCallback {
        override fun onAgeGateResult(currentTimestamp: Long, windowType: Int, limitAge: Int, isInCoolingPeriod: Boolean) {
            AgeGateLogger.logDebug(TAG, "ageGateWithUI -> onSuccess, currentTimestamp:$currentTimestamp, windowType:$windowType, limitAge:$limitAge, isInCoolingPeriod:$isInCoolingPeriod")
            if(activity != null && !activity.isFinishing) {
                CommonLoadingDialog.dissmissDialog(activity)
            }
            // The cooling period wins over windowType. The user goes straight to the not-satisfy
            // window, and its native fallback offers no retry chance.
            if (isInCoolingPeriod) {
                AgeGateLogger.logDebug(TAG, "ageGateWithUI -> current is in cooling period")
                AgeGateDynamicOpener.opener.openAgeGate(
                    activity,
                    GateWindowType.NotSatisfy,
                    callback,
                    NotSatisfyListener(activity, limitAge, windowType, callback),
                    limitAge)
            } else {
                // Types 1, 2 and 3 open date, age-confirm and year windows, and the report string
                // is the type number as text. Each window gets the server timestamp in seconds and
                // whether a reenter chance remains.
                when (windowType) {

                    1 -> {
                        AgeGateReporter.reportAgeGateEnterInfoPopShow(true, "1")
                        AgeGateDynamicOpener.opener.openAgeGate(
                            activity,
                            GateWindowType.DateSelect,
                            callback,
                            DateSelectListener(activity, currentTimestamp, limitAge, callback),
                            limitAge,
                            AgeGateNoUIManager.hasReenterChance())
                    }
                    2 -> {
                        AgeGateReporter.reportAgeGateEnterInfoPopShow(true, "2")
                        AgeGateDynamicOpener.opener.openAgeGate(
                            activity,
                            GateWindowType.AgeConfirm,
                            callback,
                            AgeConfirmListener(activity, currentTimestamp, limitAge, callback),
                            limitAge,
                            AgeGateNoUIManager.hasReenterChance())
                    }
                    3 -> {
                        AgeGateReporter.reportAgeGateEnterInfoPopShow(true, "3")
                        AgeGateDynamicOpener.opener.openAgeGate(
                            activity,
                            GateWindowType.YearSelect,
                            callback,
                            YearSelectListener(activity, currentTimestamp, limitAge, callback),
                            limitAge,
                            AgeGateNoUIManager.hasReenterChance())
                    }

                    // Types 4 to 6 show nothing here and pass with true at once, after the show
                    // report.
                    4 -> {
                        AgeGateReporter.reportAgeGateEnterInfoPopShow(true, "4")
                        processCheckBoxType(callback)
                    }
                    5 -> {
                        AgeGateReporter.reportAgeGateEnterInfoPopShow(true, "5")
                        processCheckBoxType(callback)
                    }
                    6 -> {
                        AgeGateReporter.reportAgeGateEnterInfoPopShow(true, "6")
                        processCheckBoxType(callback)
                    }
                    else -> {
                        // Any other windowType passes the gate rather than blocking the user.
                        AgeGateLogger.logDebug(TAG, "ageGateWithUI -> window type is not match any type dialog, windowType:$windowType")
                        callback?.onResult(true)
                    }
                }
            }
        }

        /**
         * Every error, not only network ones, leads to the Network window. The callback gets no
         * result here; it is only reached through a later retry that succeeds in getting the gate
         * settings.
         */
        override fun onAgeGateError(error: GSDKError?) {
            if(activity != null && !activity.isFinishing) {
                CommonLoadingDialog.dissmissDialog(activity)
            }
            AgeGateLogger.logDebug(TAG, "ageGateWithUI -> onFail, code:${error?.code}, message:${error?.message}, extraErrorCode:${error?.extraErrorCode}, extraErrorMessage:${error?.extraErrorMessage}")
            AgeGateDynamicOpener.opener.openAgeGate(
                activity,
                GateWindowType.Network,
                callback,
                NetworkRetryListener(activity, callback))
        }

        /**
         * Shows the native network error dialog when the dynamic window fails or is degraded. All
         * other window events are ignored.
         */
        class NetworkRetryListener(private val activity: Activity?, private val callback: IAgeGateCallback?): IDynamicListener {
            override fun onFailed(message: String?) {
                showNetworkErrorDialog(activity, callback)
            }

            override fun onDegrade(map: HashMap<String, Any>?) {
                showNetworkErrorDialog(activity, callback)
            }

            override fun onWindowCreated(windowName: String?) {
                //do nothing
            }

            override fun onPageCreated() {
                 //do nothing
            }

            override fun onMessage(message: UnityMessage?) {
                //do nothing
            }

            override fun onError(error: GSDKError?) {
                //do nothing
            }

        }

        /**
         * Native fallback for the cooling-period window. It passes isRetry as false, so the dialog
         * is told no retry chance remains and no reenter function is supplied.
         */
        class NotSatisfyListener(private val activity: Activity?, private val limitAge: Int, private val windowType: Int, private val callback: IAgeGateCallback?): IDynamicListener {
            override fun onFailed(message: String?) {
                showNotSatisfyAgeGateDialog(activity, limitAge, windowType.toString(), callback, false)
            }

            override fun onDegrade(map: HashMap<String, Any>?) {
                showNotSatisfyAgeGateDialog(activity, limitAge, windowType.toString(), callback, false)
            }

            override fun onWindowCreated(windowName: String?) {
                //do nothing
            }

            override fun onPageCreated() {
                //do nothing
            }

            override fun onMessage(message: UnityMessage?) {
                //do nothing
            }

            override fun onError(error: GSDKError?) {
                //do nothing
            }

        }

        /**
         * Native fallback for window type 1. It passes on the server timestamp (in seconds) and
         * limitAge unchanged.
         */
        class DateSelectListener(private val activity: Activity?, private val timestamp: Long, private val limitAge: Int, private val callback: IAgeGateCallback?): IDynamicListener {
            override fun onFailed(message: String?) {
                showDateSelectDialog(activity, timestamp, limitAge, callback)
            }

            override fun onDegrade(map: HashMap<String, Any>?) {
                showDateSelectDialog(activity, timestamp, limitAge, callback)
            }

            override fun onWindowCreated(windowName: String?) {
                //do nothing
            }

            override fun onPageCreated() {
                //do nothing
            }

            override fun onMessage(message: UnityMessage?) {
                //do nothing
            }

            override fun onError(error: GSDKError?) {
                //do nothing
            }
        }

        /**
         * Native fallback for window type 2, built the same way as the date fallback.
         */
        class AgeConfirmListener(private val activity: Activity?, private val timestamp: Long, private val limitAge: Int, private val callback: IAgeGateCallback?): IDynamicListener {
            override fun onFailed(message: String?) {
                showAgeConfirmDialog(activity, timestamp, limitAge, callback)
            }

            override fun onDegrade(map: HashMap<String, Any>?) {
                showAgeConfirmDialog(activity, timestamp, limitAge, callback)
            }

            override fun onWindowCreated(windowName: String?) {
                //do nothing
            }

            override fun onPageCreated() {
                //do nothing
            }

            override fun onMessage(message: UnityMessage?) {
                //do nothing
            }

            override fun onError(error: GSDKError?) {
                //do nothing
            }
        }

        /**
         * Native fallback for window type 3. Its timestamp is later used only for its calendar
         * year.
         */
        class YearSelectListener(private val activity: Activity?, private val timestamp: Long, private val limitAge: Int, private val callback: IAgeGateCallback?): IDynamicListener {
            override fun onFailed(message: String?) {
                showYearSelectDialog(activity, timestamp, limitAge, callback)
            }

            override fun onDegrade(map: HashMap<String, Any>?) {
                showYearSelectDialog(activity, timestamp, limitAge, callback)
            }

            override fun onWindowCreated(windowName: String?) {
                //do nothing
            }

            override fun onPageCreated() {
                //do nothing
            }

            override fun onMessage(message: UnityMessage?) {
                //do nothing
            }

            override fun onError(error: GSDKError?) {
                //do nothing
            }
        }

    }

    /**
     * With a null activity no dialog appears and the flow stops here. Tapping retry dismisses the
     * dialog before running the status check again.
     */
    private fun showNetworkErrorDialog(activity: Activity?, callback: IAgeGateCallback?) {
        AgeGateLogger.logDebug(TAG, "showNetworkErrorDialog")
        if (activity == null) {
            return
        }
        NetworkErrorDialog.factory.create(
            activity = activity,
            onTryAgain = { dialog ->
                AgeGateLogger.logDebug(TAG, "showNetworkErrorDialog -> click retry")
                dialog.dismiss()
                checkAgeGateStatus(activity, callback)
            }).show()
    }

    /**
     * Handles window types 4 to 6, which pass without any user input.
     */
    private fun processCheckBoxType(callback: IAgeGateCallback?) {
        AgeGateLogger.logDebug(TAG, "processCheckBoxType")
        callback?.onResult(true)
    }

    /**
     * timestamp is in seconds, while the dialog's selectedTime is in milliseconds, so both sides
     * are brought to seconds before comparing. Example: with limitAge 18 and server day D of year
     * Y, the cutoff is day D of year Y−18 at the same time of day. A birth date on or before the
     * cutoff passes; one day later fails. This is also the function that the not-satisfy retry
     * calls again.
     */
    private fun showDateSelectDialog(
        activity: Activity?, timestamp: Long, limitAge: Int, callback: IAgeGateCallback?
    ) {
        AgeGateLogger.logDebug(TAG, "showDateSelectDialog, activity:$activity")
        if (activity == null) {
            return
        }
        DateSelectDialog.create(
                activity = activity,
                function = { dialog ->
                    val selectedTimestamp = (dialog as DateSelectDialog).selectedTime / 1000
                    val limitedTimestamp = shiftTimestampByYears(timestamp * 1000, limitAge) / 1000
                    AgeGateReporter.reportAgeGateEnterInfoConfirm(true, "1")
                    if (selectedTimestamp <= limitedTimestamp) {
                        AgeGateLogger.logDebug(
                            TAG,
                            "showDateSelectDialog -> selectedTimestamp:$selectedTimestamp, limitedTimestamp:$limitedTimestamp, result:true"
                        )
                        AgeGateNoUIManager.modifyAgeGate(true, true, "1")
                        callback?.onResult(true)
                    } else {
                        AgeGateLogger.logDebug(
                            TAG,
                            "showDateSelectDialog -> selectedTimestamp:$selectedTimestamp, limitedTimestamp:$limitedTimestamp, result:false"
                        )
                        // The chance is read before the not-satisfy dialog opens. With no chance
                        // left, the failure is saved at once. With a chance left, nothing is saved
                        // until the user either re-enters or quits. The input dialog is dismissed
                        // only after the next dialog has been shown.
                        val hasChance = AgeGateNoUIManager.hasReenterChance()
                        showNotSatisfyAgeGateDialog(
                            activity,
                            limitAge,
                            "1",
                            callback,
                            hasChance,
                            ::showDateSelectDialog)
                        if (!hasChance) {
                            AgeGateNoUIManager.modifyAgeGate(false, true, "1")
                        }
                    }
                    dialog.dismiss()
                }).show()
    }

    /**
     * The check uses only the year. yearPicked of 0 or less means nothing was chosen: the dialog
     * then closes and no result reaches the callback.
     */
    private fun showYearSelectDialog(
        activity: Activity?, timestamp: Long, limitAge: Int, callback: IAgeGateCallback?
    ) {
        AgeGateLogger.logDebug(TAG, "showYearSelectDialog")
        if (activity == null) {
            return
        }
        YearSelectDialog.factory.create(
                activity = activity,
                onContinue = { dialog ->
                    val selectedYear = (dialog as YearSelectDialog).yearPicked
                    AgeGateReporter.reportAgeGateEnterInfoConfirm(true, "3")
                    if (selectedYear > 0) {
                        val c = Calendar.getInstance()
                        c.timeInMillis = timestamp * 1000
                        val currentYear = c.get(Calendar.YEAR)
                        // Example: with server year Y and limitAge 18, a birth year of Y−18 or
                        // earlier passes and Y−17 fails. Anyone born in year Y−18 passes, whatever
                        // their birthday.
                        if (selectedYear <= currentYear - limitAge) {
                            AgeGateLogger.logDebug(
                                TAG,
                                "showYearSelectDialog -> selectedYear:$selectedYear, currentYear:$currentYear, result:true"
                            )
                            AgeGateNoUIManager.modifyAgeGate(true, true, "3")
                            callback?.onResult(true)
                        } else {
                            AgeGateLogger.logDebug(
                                TAG,
                                "showYearSelectDialog -> selectedYear:$selectedYear, currentYear:$currentYear, result:false"
                            )
                            val hasChance = AgeGateNoUIManager.hasReenterChance()
                            showNotSatisfyAgeGateDialog(
                                activity,
                                limitAge,
                                "3",
                                callback,
                                hasChance,
                                ::showYearSelectDialog)
                            if (!hasChance) {
                                AgeGateNoUIManager.modifyAgeGate(false, true, "3")
                            }
                        }
                    } else {
                        AgeGateLogger.logDebug(
                            TAG,
                            "showYearSelectDialog -> have not select year, selectedYear:$selectedYear"
                        )
                    }
                    dialog.dismiss()
                }).show()
    }

    /**
     * The dialog itself decides isOverAgeLimit from limitAge. Unlike the other input dialogs, it
     * is dismissed before the result is handled.
     */
    private fun showAgeConfirmDialog(
        activity: Activity?, timestamp: Long, limitAge: Int, callback: IAgeGateCallback?
    ) {
        AgeGateLogger.logDebug(TAG, "showAgeConfirmDialog, activity:$activity")
        if(activity == null) {
            return
        }
        AgeConfirmDialog.create(
                activity = activity,
                age = limitAge,
                function = { dialog, isOverAgeLimit ->
                    AgeGateLogger.logDebug(TAG, "showAgeConfirmDialog -> isOverAgeLimit:$isOverAgeLimit")
                    dialog.dismiss()
                    AgeGateReporter.reportAgeGateEnterInfoConfirm(true, "2")
                    if (isOverAgeLimit) {
                        // isOverAgeLimit is true here, so this saves a pass with the same
                        // arguments as the year and date paths.
                        AgeGateNoUIManager.modifyAgeGate(isOverAgeLimit, true, "2")
                        callback?.onResult(true)
                    } else {
                        val hasChance = AgeGateNoUIManager.hasReenterChance()
                        showNotSatisfyAgeGateDialog(
                            activity,
                            limitAge,
                            "2",
                            callback,
                            hasChance,
                            ::showAgeConfirmDialog)
                        if (!hasChance) {
                            AgeGateNoUIManager.modifyAgeGate(isOverAgeLimit, true, "2")
                        }
                    }
                }).show()
    }

    /**
     * Changes only the year and keeps the month, day and time of day in the default time zone.
     * Because the default Calendar is lenient, 29 February shifted into a non-leap year rolls over
     * to 1 March.
     */
    private fun shiftTimestampByYears(timestamp: Long, years: Int): Long {
        val c = Calendar.getInstance()
        c.timeInMillis = timestamp
        c.set(c[Calendar.YEAR] - years, c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        return c.timeInMillis
    }

    /**
     * isRetry tells the dialog whether to offer re-entry. type5ReEnter is the input dialog to
     * reopen. When it is null, as from NotSatisfyListener, pressing retry only dismisses the
     * dialog.
     */
    private fun showNotSatisfyAgeGateDialog(
        activity: Activity?, limitAge: Int, windowTypeText: String, callback: IAgeGateCallback?, isRetry: Boolean = false, type5ReEnter: ((Activity?, Long, Int, IAgeGateCallback?) -> Unit)? = null) {
        AgeGateLogger.logDebug(TAG, "showNotSatisfyAgeGateDialog")
        if (activity == null) {
            return
        }
        AgeNotSatisfyDialog.create(
            activity = activity
            , age = limitAge
            , hasRetryChance = isRetry
            , function = { dialog, isCanRetry ->
                AgeGateLogger.logDebug(TAG, "showNotSatisfyAgeGateDialog -> isRetryButton:$isCanRetry")
                if (isCanRetry) {
                    // The chance is spent before reopening, so the second attempt reads
                    // hasReenterChance as false and saves its own failure. The reopened dialog
                    // gets the server timestamp rather than the one first passed in.
                    AgeGateNoUIManager.setHaveReenterChance(false)
                    // re-open the dialog that led here with the server time
                    type5ReEnter?.invoke(activity, AgeGateNoUIManager.getServerTimestamp(), limitAge, callback)
                } else {
                    // Quitting is the only place in this flow where the callback receives false.
                    callback?.onResult(false)
                    AgeGateReporter.reportAgeGateNotRequiredQuit(true, windowTypeText)
                }
                dialog.dismiss()
            }
        ).show()
        // Sent right after show(), for every not-satisfy dialog that is displayed. It is skipped
        // when the activity was null.
        AgeGateReporter.reportAgeGateNotRequiredShow(true, windowTypeText)
    }
}

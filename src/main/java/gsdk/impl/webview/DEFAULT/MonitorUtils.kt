package gsdk.impl.webview.DEFAULT

import org.json.JSONObject

/**
 * Builds the category, metric and extra objects of a monitor event.
 */
object MonitorUtils {
    @JvmStatic
    fun wrap(code: Int): JSONObject = JSONObject().put("code", code)

    @JvmStatic
    fun wrap(): JSONObject = JSONObject()

    @JvmStatic
    fun wrap(extra: JSONObject): JSONObject = JSONObject(extra.toString())
}

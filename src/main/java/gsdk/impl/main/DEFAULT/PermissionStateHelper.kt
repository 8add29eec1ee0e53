package gsdk.impl.main.DEFAULT

import android.content.Context

/**
 * The switches the game set on the SDK's optional permissions, by permission id, kept in the
 * SDK's preferences.
 */
object PermissionStateHelper {
    private const val SP_NAME = "gsdk_permission_state"

    @JvmStatic
    fun getAllPermissionsStates(context: Context): Map<Int, Boolean> {
        val states = LinkedHashMap<Int, Boolean>()
        for ((key, value) in context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).all) {
            val id = key.toIntOrNull()
            if (id != null && value is Boolean) {
                states[id] = value
            }
        }
        return states
    }

    @JvmStatic
    fun changePermissionState(context: Context, permissionId: Int, state: Boolean) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(permissionId.toString(), state).apply()
    }
}

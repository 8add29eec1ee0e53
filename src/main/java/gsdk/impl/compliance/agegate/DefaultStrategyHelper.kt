/*
 * Supplies fallback age gate settings for when the cloud values are 0. windowTypeDefault and
 * ageLimitDefault look up the device's country in two fixed tables filled once in the companion's
 * init block, and gateCDDefault returns a fixed 24-hour cooldown in seconds. The country comes
 * from the location service first and from the default Locale when that gives no code. Both tables
 * hold the same country keys, so a listed country resolves in both and an unlisted one yields -1
 * from both. Callers reach the functions through the companion name, as
 * DefaultStrategyHelper.DefaultStrategy.windowTypeDefault().
 */
package gsdk.impl.compliance.agegate

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 *  默认策略助手
 */
class DefaultStrategyHelper {

    /**
     *  OverseasAgeGate 默认策略， 按照用户手机所在国家获取对应默认年龄限制，默认冷静期时间
     */
    companion object DefaultStrategy {
        /**
         *  默认 gateCD 值，为 24 小时（单位：秒）
         */
        private var GATE_CD_DEFAULT = TimeUnit.HOURS.toSeconds(24L).toInt()

        /**
         * Resolved on first use and cached; the !! throws if no ILocationCommonService is
         * registered, so the defaults then fail instead of falling back to the Locale.
         */
        private val locationServiceLazy = lazy { ModuleManager.getService(ILocationCommonService::class.java)!! }

        /**
         *  Pair<国家码,windowType>
         */
        private val windowTypeStrategyPair: MutableMap<String, Int> = HashMap()

        /**
         *  Pair<国家码,ageLimit>
         */
        private val ageLimitStrategyPair: MutableMap<String, Int> = HashMap()

        /**
         * Runs once when the companion is first initialised, so both maps are complete before any
         * default is read, and nothing in this class changes them afterwards. When adding a
         * country, put it in both maps: a key in only one makes the other default return -1 for
         * that country. The window type alone does not fix the age limit, since countries with
         * window type 5 map to 13, 14 or 18.
         */
        init {
            // KR
            windowTypeStrategyPair["KR"] = 6
            // EEA
            // 奥地利
            windowTypeStrategyPair["AT"] = 1
            // 比利时
            windowTypeStrategyPair["BE"] = 1
            // 保加利亚
            windowTypeStrategyPair["BG"] = 1
            // 塞浦路斯
            windowTypeStrategyPair["CY"] = 1
            // 克罗地亚
            windowTypeStrategyPair["HR"] = 1
            // 捷克
            windowTypeStrategyPair["CZ"] = 1
            // 丹麦
            windowTypeStrategyPair["DK"] = 1
            // 爱沙尼亚
            windowTypeStrategyPair["EE"] = 1
            // 芬兰
            windowTypeStrategyPair["FI"] = 1
            // 法国
            windowTypeStrategyPair["FR"] = 1
            // 希腊
            windowTypeStrategyPair["GR"] = 1
            // 匈牙利
            windowTypeStrategyPair["HU"] = 1
            // 爱尔兰
            windowTypeStrategyPair["IE"] = 1
            // 意大利
            windowTypeStrategyPair["IT"] = 1
            // 拉脱维亚
            windowTypeStrategyPair["LV"] = 1
            // 立陶宛
            windowTypeStrategyPair["LT"] = 1
            // 卢森堡
            windowTypeStrategyPair["LU"] = 1
            // 马耳他
            windowTypeStrategyPair["MT"] = 1
            // 荷兰
            windowTypeStrategyPair["NL"] = 1
            // 波兰
            windowTypeStrategyPair["PL"] = 1
            // 葡萄牙
            windowTypeStrategyPair["PT"] = 1
            // 罗马尼亚
            windowTypeStrategyPair["RO"] = 1
            // 斯洛伐克
            windowTypeStrategyPair["SK"] = 1
            // 斯洛维尼亚
            windowTypeStrategyPair["SI"] = 1
            // 西班牙
            windowTypeStrategyPair["ES"] = 1
            // 瑞典
            windowTypeStrategyPair["SE"] = 1
            // UK
            windowTypeStrategyPair["GB"] = 1
            // 列支敦士登
            windowTypeStrategyPair["LI"] = 1
            // 冰岛
            windowTypeStrategyPair["IS"] = 1
            // 挪威
            windowTypeStrategyPair["NO"] = 1
            // 瑞士
            windowTypeStrategyPair["CH"] = 1


            // 泰国
            windowTypeStrategyPair["TH"] = 5
            // 越南
            windowTypeStrategyPair["VN"] = 5
            // 以色列
            windowTypeStrategyPair["IL"] = 5
            // 日本
            windowTypeStrategyPair["JP"] = 5
            // 澳大利亚
            windowTypeStrategyPair["AU"] = 5
            // 加拿大
            windowTypeStrategyPair["CA"] = 5
            // 埃及
            windowTypeStrategyPair["EG"] = 5
            // 马来西亚
            windowTypeStrategyPair["MY"] = 5
            // 菲律宾
            windowTypeStrategyPair["PH"] = 5
            // 卡塔尔
            windowTypeStrategyPair["QA"] = 5
            // 南非
            windowTypeStrategyPair["ZA"] = 5
            // 突尼斯
            windowTypeStrategyPair["TN"] = 5
            // 乌干达
            windowTypeStrategyPair["UG"] = 5
            // 乌克兰
            windowTypeStrategyPair["UA"] = 5
            // 印度
            windowTypeStrategyPair["IN"] = 5
            // 香港
            windowTypeStrategyPair["HK"] = 5
            // 澳门
            windowTypeStrategyPair["MO"] = 5
            // 台湾
            windowTypeStrategyPair["TW"] = 5
            // 新西兰
            windowTypeStrategyPair["NZ"] = 5
            // 新加坡
            windowTypeStrategyPair["SG"] = 5
            // 土耳其
            windowTypeStrategyPair["TR"] = 5
            // 阿联酋
            windowTypeStrategyPair["AE"] = 5

            // 印度尼西亚
            windowTypeStrategyPair["ID"] = 5
            // 俄罗斯
            windowTypeStrategyPair["RU"] = 5

            // BR
            windowTypeStrategyPair["BR"] = 5
            // CO
            windowTypeStrategyPair["CO"] = 5
            // MX
            windowTypeStrategyPair["MX"] = 5
            // AR
            windowTypeStrategyPair["AR"] = 5
            // CR
            windowTypeStrategyPair["CR"] = 5
            // PE
            windowTypeStrategyPair["PE"] = 5
            // PA
            windowTypeStrategyPair["PA"] = 5


            // KR
            ageLimitStrategyPair["KR"] = 14
            // EEA
            // 奥地利
            ageLimitStrategyPair["AT"] = 16
            // 比利时
            ageLimitStrategyPair["BE"] = 16
            // 保加利亚
            ageLimitStrategyPair["BG"] = 16
            // 塞浦路斯
            ageLimitStrategyPair["CY"] = 16
            // 克罗地亚
            ageLimitStrategyPair["HR"] = 16
            // 捷克
            ageLimitStrategyPair["CZ"] = 16
            // 丹麦
            ageLimitStrategyPair["DK"] = 16
            // 爱沙尼亚
            ageLimitStrategyPair["EE"] = 16
            // 芬兰
            ageLimitStrategyPair["FI"] = 16
            // 法国
            ageLimitStrategyPair["FR"] = 16
            // 希腊
            ageLimitStrategyPair["GR"] = 16
            // 匈牙利
            ageLimitStrategyPair["HU"] = 16
            // 爱尔兰
            ageLimitStrategyPair["IE"] = 16
            // 意大利
            ageLimitStrategyPair["IT"] = 16
            // 拉脱维亚
            ageLimitStrategyPair["LV"] = 16
            // 立陶宛
            ageLimitStrategyPair["LT"] = 16
            // 卢森堡
            ageLimitStrategyPair["LU"] = 16
            // 马耳他
            ageLimitStrategyPair["MT"] = 16
            // 荷兰
            ageLimitStrategyPair["NL"] = 16
            // 波兰
            ageLimitStrategyPair["PL"] = 16
            // 葡萄牙
            ageLimitStrategyPair["PT"] = 16
            // 罗马尼亚
            ageLimitStrategyPair["RO"] = 16
            // 斯洛伐克
            ageLimitStrategyPair["SK"] = 16
            // 斯洛维尼亚
            ageLimitStrategyPair["SI"] = 16
            // 西班牙
            ageLimitStrategyPair["ES"] = 16
            // 瑞典
            ageLimitStrategyPair["SE"] = 16
            // UK
            ageLimitStrategyPair["GB"] = 16
            // 列支敦士登
            ageLimitStrategyPair["LI"] = 16
            // 冰岛
            ageLimitStrategyPair["IS"] = 16
            // 挪威
            ageLimitStrategyPair["NO"] = 16
            // 瑞士
            ageLimitStrategyPair["CH"] = 16


            // 泰国
            ageLimitStrategyPair["TH"] = 13
            // 以色列
            ageLimitStrategyPair["IL"] = 13
            // 越南
            ageLimitStrategyPair["VN"] = 13
            // 日本
            ageLimitStrategyPair["JP"] = 13
            // 澳大利亚
            ageLimitStrategyPair["AU"] = 13
            // 加拿大
            ageLimitStrategyPair["CA"] = 13
            // 埃及
            ageLimitStrategyPair["EG"] = 13
            // 马来西亚
            ageLimitStrategyPair["MY"] = 13
            // 菲律宾
            ageLimitStrategyPair["PH"] = 13
            // 卡塔尔
            ageLimitStrategyPair["QA"] = 13
            // 南非
            ageLimitStrategyPair["ZA"] = 13
            // 突尼斯
            ageLimitStrategyPair["TN"] = 13
            // 乌干达
            ageLimitStrategyPair["UG"] = 13
            // 乌克兰
            ageLimitStrategyPair["UA"] = 13
            // 印度
            ageLimitStrategyPair["IN"] = 13
            // 香港
            ageLimitStrategyPair["HK"] = 13
            // 澳门
            ageLimitStrategyPair["MO"] = 13
            // 台湾
            ageLimitStrategyPair["TW"] = 13
            // 新西兰
            ageLimitStrategyPair["NZ"] = 13
            // 新加坡
            ageLimitStrategyPair["SG"] = 13
            // 土耳其
            ageLimitStrategyPair["TR"] = 13
            // 阿联酋
            ageLimitStrategyPair["AE"] = 13


            // 印度尼西亚
            ageLimitStrategyPair["ID"] = 14
            // 俄罗斯
            ageLimitStrategyPair["RU"] = 14


            // BR
            ageLimitStrategyPair["BR"] = 18
            // CO
            ageLimitStrategyPair["CO"] = 18
            // MX
            ageLimitStrategyPair["MX"] = 18
            // AR
            ageLimitStrategyPair["AR"] = 18
            // CR
            ageLimitStrategyPair["CR"] = 18
            // PE
            ageLimitStrategyPair["PE"] = 18
            // PA
            ageLimitStrategyPair["PA"] = 18
        }

        /**
         * The getter goes through the lazy, so the service is looked up only when a default is
         * first needed, not while the companion initialises.
         */
        private val locationService: ILocationCommonService
            get() {
                return locationServiceLazy.value
            }

        /**
         *  windowTypeDefault
         */
        fun windowTypeDefault(): Int {
            val locationService = locationService
            // A fresh location lookup is made on every call; when both cloud values are 0, one
            // judgement triggers two lookups, one here and one in ageLimitDefault.
            val location = locationService.getLocationInfo(ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext())
            // Declared as nullable, but it ends up non-null: the Locale branch yields a String,
            // and the other branch runs only for a non-empty code.
            var country: String?
            if (location?.countryCode.isNullOrEmpty()) {
                // A null location, a null code or an empty code all land here, and the Locale's
                // country can itself be empty, which then misses the table.
                country = Locale.getDefault().country
            } else {
                // The location service's code is used only when it is non-empty, and it must match
                // the table's upper-case two-letter keys exactly to hit.
                country = location?.countryCode
            }

            AgeGateLogger.logDebug("DefaultStrategyHelper", "windowTypeDefaultStrategy ->location:$location, countryCode:$country")

            // The HashMap lookup is exact and case-sensitive. For example, FR gives 1, KR gives 6,
            // JP gives 5, and any miss, including an empty country, gives -1.
            val windowType = windowTypeStrategyPair[country] ?: let {
                AgeGateLogger.logDebug("DefaultStrategyHelper", "windowTypeDefaultStrategy -> not hit local strategy, return default value : TYPE_CHECK_BOX_DEFAULT_NOT_SELECTED")
                -1
            }

            AgeGateLogger.logDebug("DefaultStrategyHelper", "windowTypeDefaultStrategy -> location:$location, countryCode:$country, return value:$windowType")

            // This value reaches the caller only when the cloud gate_type is 0; a nonzero cloud
            // value never calls this method.
            return windowType
        }

        /**
         *  ageLimitDefault
         */
        fun ageLimitDefault(): Int {
            val locationService = locationService
            // Same country resolution as windowTypeDefault but with its own lookup, so the two
            // defaults can come from different countries if the location changes between the two
            // calls.
            val location = locationService.getLocationInfo(ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext())
            var country: String?
            if (location?.countryCode.isNullOrEmpty()) {
                country = Locale.getDefault().country
            } else {
                // As in windowTypeDefault, this branch runs only for a non-empty code, so a
                // country is always set before the lookup.
                country = location?.countryCode
            }

            // For example, FR gives 16, KR 14, JP 13, ID 14 and BR 18. A miss gives -1, which
            // together with a -1 window type makes processAgeGateParams skip the cooldown check.
            val ageLimit = ageLimitStrategyPair[country] ?: let {
                AgeGateLogger.logDebug("DefaultStrategyHelper", "ageLimitDefaultStrategy -> not hit local strategy, return default value : -1")
                -1
            }

            AgeGateLogger.logDebug("DefaultStrategyHelper", "ageLimitDefaultStrategy -> location:$location, countryCode:$country, return value:$ageLimit")

            // This value is used only when the cloud age_limit is 0.
            return ageLimit
        }

        /**
         *  gateCDDefault
         */
        fun gateCDDefault(): Int {
            // TimeUnit.HOURS.toSeconds(24) is 86400, which matches the seconds-based server
            // timestamp it is added to in isInCoolingPeriod.
            val gateCDDefault = GATE_CD_DEFAULT

            AgeGateLogger.logDebug("DefaultStrategyHelper", "gateCDDefaultStrategy -> return value:$gateCDDefault")

            // The same value comes back on every call, and isInCoolingPeriod uses it only when all
            // three cloud values are 0.
            return gateCDDefault
        }
    }
}

/*
 * Works out the device's location from its IP address, keeps the last good result in shared
 * preferences, and supplies it to analytics headers and the network layer. init must run first: it
 * stores the config, creates the logger that most methods use, and registers a remote-config
 * listener that fills a static list of app IDs allowed to receive GeoName IDs. reportLocation
 * first applies any cached location, then on a background executor installs a location context
 * that reads preferences on each query and starts a fetch that retries when the result is empty.
 * Both getLocationByIp variants build their request through one helper, and each response bean is
 * mapped to a Location whose GeoName IDs are set only for allow-listed app IDs.
 */
package com.bytedance.ttgame.module.loccom.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.applog.ApplogUtils;
import com.bytedance.ttgame.core.net.TTNetUtil;
import com.bytedance.ttgame.core.scheduler.SchedulerService;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.loccom.api.LocationIpApi;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;
import com.bytedance.ttgame.module.loccom.model.LocationBean;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import gsdk.impl.main.DEFAULT.IpErrorHelper;
import gsdk.impl.main.DEFAULT.LocationStatusReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import timber.log.Timber;

public class LocationCommon {

    private static final String TAG = "LocationCommon";
    /**
     * Set by init and read by geoNameIdWhiteList, which looks up an empty app ID while this is
     * still null.
     */
    private static SdkConfig sdkConfig;
    /**
     * Created in init; updateLocationStatus, getLocationInfoFromSp, saveLocationSp and both
     * getLocationByIp variants log through it, so they must not run before init or they throw
     * NullPointerException.
     */
    private static IModuleLogger logger;
    /**
     * Only grows: the remote listener appends IDs it has not seen and nothing removes any;
     * copy-on-write lets the listener add entries while other threads call contains.
     */
    private static List<String> appIdAllowList = new CopyOnWriteArrayList<>();
    /**
     * Remote-config key whose value is read as a JSON array of app ID strings.
     */
    private static final String APP_ID_ALLOW_LIST = "gsdk_location_appid_allowlist";

    public static void init(SdkConfig config) {
        sdkConfig = config;
        logger = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger(TAG);
        // Until the first remote update arrives the allow list is empty, so any location mapped
        // before then has no GeoName IDs.
        requestAppIdAllowList();
    }

    /**
     * True only when the configured app ID is present in the remote allow list; without a config,
     * an empty ID is looked up.
     */
    public static boolean geoNameIdWhiteList() {
        SdkConfig config = sdkConfig;
        String appId = "";
        if (config != null) {
            appId = config.appId;
        }
        return appIdAllowList.contains(appId);
    }

    /**
     * Applies a fresh location in two places: the analytics custom headers right away, and
     * preferences, so later context queries and the next run's reportCountryCache see it.
     */
    static void updateLocationStatus(Context context, Location location) {
        logger.d("updateLocationStatus", String.valueOf(location));
        ApplogUtils.updateCustomHeadersLocation(location);
        saveLocationSp(location, context);
    }

    /**
     * The cached value is applied on the calling thread so headers have a location before any
     * network fetch ends; the context registration and the first fetch (attempt 0) run on executor
     * 0.
     */
    public static void reportLocation(Application application) {
        reportCountryCache(application);
        SchedulerService.getInstance().getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                registLocationContext(application);
                reportCountry(application, 0);
            }
        });
    }

    public static void reportCountryCache(Context context) {
        /**
         * 从缓存中拿到国家信息
         * */
        Location location = getLocationInfoFromSp(context);
        // With nothing cached the headers are left alone, because getLocationInfoFromSp returns
        // null for an empty cache.
        if (location != null) {
            ApplogUtils.updateCustomHeadersLocation(location);
        }
    }

    /**
     * i counts attempts: at 0 and 1 an empty result schedules reportCountry again 10 s later, and
     * at 2 one last fetch is scheduled that applies a result but never reschedules. Starting from
     * 0, that gives at most four fetches: immediately, then after 10 s, 20 s and 30 s.
     */
    static void reportCountry(final Context context, final int i) {
        try {
            ScheduledExecutorService executor = SchedulerService.getInstance().getScheduledExecutor();
            // getLocationByIp returns null only when no call could be built or the request threw.
            // A body without a location bean still yields an empty Location, which is treated here
            // like null.
            Location locationInfo = getLocationByIp(context);
            if (!isEmptyLocation(locationInfo)) {
                updateLocationStatus(context, locationInfo);
            } else {
                if (i < 2) {
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            reportCountry(context, i + 1);
                        }
                    }, 10000, TimeUnit.MILLISECONDS);
                } else if (i == 2) {
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            Location locationInfo = getLocationByIp(context);
                            if (!isEmptyLocation(locationInfo)) {
                                updateLocationStatus(context, locationInfo);
                            }
                        }
                    }, 10000, TimeUnit.MILLISECONDS);
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a rejected schedule, is printed and ends the retry chain
            // for this run.
            e.printStackTrace();
        }
    }

    /**
     * Null counts as empty, as does a location whose country, country code, province and city are
     * all empty and that is not disputed; a disputed location with no names is still applied.
     */
    private static boolean isEmptyLocation(Location location) {
        return location == null || (TextUtils.isEmpty(location.getCountry())
                && TextUtils.isEmpty(location.getCountryCode())
                && TextUtils.isEmpty(location.getProvince())
                && TextUtils.isEmpty(location.getCity()) && !location.isDisputed());
    }

    public static void registLocationContext(final Context context) {
        // Both getters read preferences again on every call, so the network layer always gets the
        // latest saved location rather than a value captured at registration.
        TTNetUtil.setLocationContext(new TTNetUtil.LocationContext() {
            @Override
            public String getCountry() {
                Location locationInfoFromSp = getLocationInfoFromSp(context);
                if (locationInfoFromSp != null) {
                    logger.d("getCountry", "country:" + locationInfoFromSp.getCountry() + " code:" + locationInfoFromSp.getCountryCode());
                }
                // The CN flavor returns the localized country name; other flavors return the
                // lowercased country code, e.g. "US" becomes "us", or "" when no code is stored or
                // nothing is cached.
                return locationInfoFromSp == null ? "" :
                                FlavorUtilKt.isCnFlavor() ? locationInfoFromSp.getCountry() :
                                        (locationInfoFromSp.getCountryCode() != null ?
                                                locationInfoFromSp.getCountryCode()
                                                        .toLowerCase() : "");
            }

            @Override
            public String getCity() {
                Location locationInfoFromSp = getLocationInfoFromSp(context);
                if (locationInfoFromSp != null) {
                    logger.d("getCountry", "city:" + locationInfoFromSp.getCity() + " asci:" + locationInfoFromSp.getCityAsci());
                }
                // The CN flavor returns the localized city name and other flavors the ASCII city
                // name; "" is returned only when nothing is cached.
                return locationInfoFromSp == null ? "" :
                                FlavorUtilKt.isCnFlavor() ? locationInfoFromSp.getCity() :
                                        locationInfoFromSp.getCityAsci();

            }
        });
    }

    public static Location getLocationInfoFromSp(Context context) {
        // Reads the same keys saveLocationSp writes; the numeric fields default to 0 and
        // isDisputed to false when a key is absent.
        String country = SpUtil.getSharedPreferences("location_country", context);
        String province = SpUtil.getSharedPreferences("location_province", context);
        String city = SpUtil.getSharedPreferences("location_city", context);
        String countryCode = SpUtil.getSharedPreferences("location_country_code", context);
        String countryAsic = SpUtil.getSharedPreferences("location_country_asic", context);
        String cityAsic = SpUtil.getSharedPreferences("location_city_asic", context);
        String provinceAsic = SpUtil.getSharedPreferences("location_province_asic",context);
        String district = SpUtil.getSharedPreferences("location_district", context);
        String districtAsic = SpUtil.getSharedPreferences("location_district_asic", context);
        long countryGeoNameID = SpUtil.getSharedPreferences("location_country_geonameid", context, 0L);
        long cityGeoNameID = SpUtil.getSharedPreferences("location_city_geonameid", context, 0L);
        long districtGeoNameID = SpUtil.getSharedPreferences("location_district_geonameid", context, 0L);
        long administrativeAreaGeoNameID = SpUtil.getSharedPreferences("location_administrative_area_geonameid", context, 0L);
        double longitude = SpUtil.getSharedPreferences("location_longitude", context, 0.0D);
        double latitude = SpUtil.getSharedPreferences("location_latitude", context, 0.0D);
        boolean isDisputed = SpUtil.getSharedPreferences("location_is_disputed", context, false);
        // Null when country, province and city are all empty and the entry is not disputed; unlike
        // isEmptyLocation, a stored country code alone does not keep the entry.
        if (TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && !isDisputed) {
            Timber.tag("LocationCommon").d("getLocationInfoFromSp is empty");
            return null;
        } else {
            Location location = new Location();
            location.setProvinceAsci(provinceAsic);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            location.setProvince(province);
            location.setCountryAsci(countryAsic);
            location.setCountry(country);
            location.setCountryCode(countryCode);
            location.setCity(city);
            location.setCityAsci(cityAsic);
            location.setDistrict(district);
            location.setDistrictAsci(districtAsic);
            location.setDisputed(isDisputed);
            location.setDistrictGeoNameId(districtGeoNameID);
            location.setCountryGeoNameId(countryGeoNameID);
            location.setCityGeoNameId(cityGeoNameID);
            location.setAdministrativeAreaGeoNameId(administrativeAreaGeoNameID);
            logger.d("getLocationInfoFromSp", String.valueOf(location));
            return location;
        }
    }

    static void saveLocationSp(Location location, Context context) {
        // Each field is written under the key getLocationInfoFromSp reads, so a save followed by a
        // read returns the same values for those fields.
        logger.d("saveLocationSp", String.valueOf(location));
        SpUtil.setSharedPreferences("location_country", location.getCountry(), context);
        SpUtil.setSharedPreferences("location_province", location.getProvince(), context);
        SpUtil.setSharedPreferences("location_city", location.getCity(), context);
        SpUtil.setSharedPreferences("location_country_code", location.getCountryCode(), context);
        SpUtil.setSharedPreferences("location_country_asic", location.getCountryAsci(), context);
        SpUtil.setSharedPreferences("location_city_asic", location.getCityAsci(), context);
        SpUtil.setSharedPreferences("location_province_asic", location.getProvinceAsci(), context);
        SpUtil.setSharedPreferences("location_district", location.getDistrict(), context);
        SpUtil.setSharedPreferences("location_district_asic", location.getDistrictAsci(), context);
        SpUtil.setSharedPreferences("location_is_disputed", location.isDisputed(), context);
        SpUtil.setSharedPreferences("location_district_geonameid", location.getDistrictGeoNameId(), context);
        SpUtil.setSharedPreferences("location_country_geonameid", location.getCountryGeoNameId(), context);
        SpUtil.setSharedPreferences("location_city_geonameid", location.getCityGeoNameId(), context);
        SpUtil.setSharedPreferences("location_administrative_area_geonameid", location.getAdministrativeAreaGeoNameId(), context);
    }

    /**
     * Blocking variant: execute runs the request on the calling thread, which is why reportCountry
     * calls it from executor tasks.
     */
    public static Location getLocationByIp(Context context) {
        Location location = null;

        Call<BaseResponse> callOfLocationIp = getCallOfLocationIp(context);
        if (callOfLocationIp != null) {
            try {
                // The HTTP status is not checked here; any parsed body is mapped.
                BaseResponse baseResponse = callOfLocationIp.execute().body();
                if (baseResponse != null) {
                    location = locationBeanToLocation(baseResponse.getLocationBean());
                    // The client IP reported by the server is cached each time a body is received.
                    ModuleManager.INSTANCE.getService(ICacheService.class)
                            .putString("gsdk_cache_repo", "client_ip", baseResponse.getClientIP());
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, and the caller receives null, the same result
                // as when no call could be built.
                logger.e("getLocationByIp", "retrofit call error: " + e.toString() + " cause:" + e.getCause());
            }
        }
        logger.d("getLocationByIp", String.valueOf(location));
        return location;
    }
    /**
     * Callback variant: the request is queued and its outcome reported through callback, but when
     * no call can be built onFailed runs at once on the calling thread.
     */
    public static void getLocationByIp(Context context, final LocationCallback<Location> callback) {
        Call<BaseResponse> callOfLocationIp = getCallOfLocationIp(context);
        if (callOfLocationIp == null) {
            callback.onFailed((IpErrorHelper.createIpError(ResponseCode.ERROR, "getIPAddress or getLocationApi is null.")));
            return;
        }
        callOfLocationIp.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, SsResponse<BaseResponse> ssResponse) {
                // An unsuccessful or bodyless response fails the callback; when a body exists its
                // own code and message are forwarded, otherwise ResponseCode.ERROR with a fixed
                // text.
                if (ssResponse == null || !ssResponse.isSuccessful() || ssResponse.body() == null) {
                    logger.w("getLocationByIpAsync", "response is null or unsuccessful at call of onResponse()");
                    if (ssResponse != null && ssResponse.body() != null) {
                        callback.onFailed(IpErrorHelper.createIpError(ssResponse.body().getCode(), ssResponse.body().getMessage()));
                    } else {
                        callback.onFailed(IpErrorHelper.createIpError(ResponseCode.ERROR, "response is null"));
                    }
                } else {
                    // Success passes the mapped Location even when it has no fields set, because
                    // this path has no emptiness check like reportCountry's.
                    Location location = locationBeanToLocation(ssResponse.body().getLocationBean());
                    ModuleManager.INSTANCE.getService(ICacheService.class)
                            .putString("gsdk_cache_repo", "client_ip", ssResponse.body().getClientIP());

                    logger.d("getLocationByIpAsync", String.valueOf(location));
                    callback.onSuccess(location);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                logger.w("getLocationByIpAsync", "failed:" + t.getLocalizedMessage());
                // The request URL goes into the error along with the throwable's message.
                callback.onFailed(IpErrorHelper.createIpError(ResponseCode.ERROR, "call is onFailure: t: " + t.getMessage(), call.request().getUrl()));
            }
        });
    }

    private static Call<BaseResponse> getCallOfLocationIp(final Context context) {
        // Returns null when the diagnose service, the Retrofit service or the API proxy is
        // missing, which both getLocationByIp variants treat as failure.
        INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        if (netDiagnoseService == null) {
            Timber.tag(TAG).e("ModuleManager.INSTANCE.getService(INetDiagnoseService.class) = null");
            return null;
        }
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        if (retrofitService == null) {
            Timber.tag(TAG).e("ModuleManager.INSTANCE.getService(IRetrofitService.class) = null");
            return null;
        }
        // A new Retrofit instance for the SDK server URL is created on every call.
        LocationIpApi locationApi = retrofitService.createNewRetrofit(RocketConstants.GSDK_SERVER_URL).create(LocationIpApi.class);
        if (locationApi == null) {
            Timber.tag(TAG).e("LocationIpApi = null");
            return null;
        }
        IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        String lang = iMainInternalService.getCurrentLanguage();
        // The device's IPv4 address from the diagnose service is sent with the current language,
        // and the third argument is fixed at 0.
        String pLod = netDiagnoseService.getIPAddress(context).getIpv4Address();

        return locationApi.getLocationByIp(lang, pLod, 0);
    }

    private static Location locationBeanToLocation(LocationBean location) {
        Location l = new Location();
        // The result is never null: a missing bean yields an empty Location, and missing parts
        // leave their fields unset.
        if (location == null) {
            return l;
        }
        LocationBean.Country country = location.getCountry();
        if (country != null) {
            l.setCountry(country.getName());
            l.setCountryAsci(country.getASCIName());
            l.setCountryCode(country.getCode());
            // GeoName IDs are copied only for allow-listed app IDs, and the list is checked
            // separately for each part, so an update arriving mid-mapping can change the outcome
            // for later parts.
            if (geoNameIdWhiteList()) {
                l.setCountryGeoNameId(country.getGeoNameID());
            }
        }
        List<LocationBean.Subdivisions> subdivisions = location.getSubdivisions();
        if (subdivisions != null && !subdivisions.isEmpty()) {
            // Only the first subdivision is used, and it fills the province fields.
            LocationBean.Subdivisions province = subdivisions.get(0);
            l.setProvinceAsci(province.getASCIName());
            l.setProvince(province.getName());
            if (geoNameIdWhiteList()) {
                l.setAdministrativeAreaGeoNameId(province.getGeoNameID());
            }
        }
        LocationBean.City city = location.getCity();
        if (city != null) {
            l.setCity(city.getName());
            l.setCityAsci(city.getASCIName());
            if (geoNameIdWhiteList()) {
                l.setCityGeoNameId(city.getGeoNameID());
            }
        }
        LocationBean.District district = location.getDistrict();
        if (district != null) {
            l.setDistrictAsci(district.getASCIName());
            l.setDistrict(district.getName());
            if (geoNameIdWhiteList()) {
                l.setDistrictGeoNameId(district.getGeoNameID());
            }
        }
        return l;
    }

    private static void requestAppIdAllowList() {
        // Each update re-reads the whole array and adds only unseen IDs, so repeated updates add
        // no duplicates, and IDs dropped from the remote list stay in the local one.
        ModuleManager.INSTANCE.getService(ICacheService.class)
                .addRemoteUpdateListener(APP_ID_ALLOW_LIST, new IRemoteConfigListener() {
                    @Override
                    public void onUpdate() {
                        try {
                            JSONArray jsonArray = ModuleManager.INSTANCE.getService(ICacheService.class)
                                    .optJsonArray(APP_ID_ALLOW_LIST);
                            logger.d("requestAppIdWhiteList", String.valueOf(jsonArray));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (!appIdAllowList.contains(jsonArray.getString(i))) {
                                    appIdAllowList.add(jsonArray.getString(i));
                                }
                            }
                        } catch (Throwable e) {
                            // Any throwable during an update is logged and reported with status
                            // -211007, and IDs added before it stay in the list.
                            Timber.tag(TAG).d(e);
                            LocationStatusReporter.reportLocationStatus(-211007, e.toString());
                        }
                    }
                }, true);
    }
}

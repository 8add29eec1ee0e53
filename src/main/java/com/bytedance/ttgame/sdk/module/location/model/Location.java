package com.bytedance.ttgame.sdk.module.location.model;

/**
 * Where the device is, as the location service resolved it from the IP (names, their ASCII
 * spelling, GeoNames ids) or from the coordinates.
 */
public class Location {

    private String country;
    private String countryAsci;
    private String countryCode;
    private long countryGeoNameId;
    private String province;
    private String provinceAsci;
    private long administrativeAreaGeoNameId;
    private String city;
    private String cityAsci;
    private long cityGeoNameId;
    private String district;
    private String districtAsci;
    private long districtGeoNameId;
    private double longitude;
    private double latitude;
    private boolean isDisputed;

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountryAsci() { return countryAsci; }
    public void setCountryAsci(String countryAsci) { this.countryAsci = countryAsci; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public long getCountryGeoNameId() { return countryGeoNameId; }
    public void setCountryGeoNameId(long countryGeoNameId) { this.countryGeoNameId = countryGeoNameId; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getProvinceAsci() { return provinceAsci; }
    public void setProvinceAsci(String provinceAsci) { this.provinceAsci = provinceAsci; }
    public long getAdministrativeAreaGeoNameId() { return administrativeAreaGeoNameId; }
    public void setAdministrativeAreaGeoNameId(long id) { this.administrativeAreaGeoNameId = id; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityAsci() { return cityAsci; }
    public void setCityAsci(String cityAsci) { this.cityAsci = cityAsci; }
    public long getCityGeoNameId() { return cityGeoNameId; }
    public void setCityGeoNameId(long cityGeoNameId) { this.cityGeoNameId = cityGeoNameId; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getDistrictAsci() { return districtAsci; }
    public void setDistrictAsci(String districtAsci) { this.districtAsci = districtAsci; }
    public long getDistrictGeoNameId() { return districtGeoNameId; }
    public void setDistrictGeoNameId(long districtGeoNameId) { this.districtGeoNameId = districtGeoNameId; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public boolean isDisputed() { return isDisputed; }
    public void setDisputed(boolean disputed) { isDisputed = disputed; }

    @Override
    public String toString() {
        return "Location{country='" + country + "', countryCode='" + countryCode + "', province='" + province
                + "', city='" + city + "', district='" + district + "', isDisputed=" + isDisputed + "}";
    }
}

package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A place as the location server names it: country, subdivisions (province first), city and
 * district, each with its GeoNames id.
 */
public class LocationBean {
    @SerializedName("Country")
    private Country country;
    @SerializedName("Subdivisions")
    private List<Subdivisions> subdivisions;
    @SerializedName("City")
    private City city;
    @SerializedName("District")
    private District district;

    public Country getCountry() {
        return country;
    }

    public List<Subdivisions> getSubdivisions() {
        return subdivisions;
    }

    public City getCity() {
        return city;
    }

    public District getDistrict() {
        return district;
    }

    public static class Place {
        @SerializedName("Name")
        private String name;
        @SerializedName("ASCIName")
        private String asciName;
        @SerializedName("GeoNameID")
        private long geoNameID;

        public String getName() {
            return name;
        }

        public String getASCIName() {
            return asciName;
        }

        public long getGeoNameID() {
            return geoNameID;
        }
    }

    public static class Country extends Place {
        @SerializedName("Code")
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class Subdivisions extends Place {
    }

    public static class City extends Place {
    }

    public static class District extends Place {
    }

    @Override
    public String toString() {
        return "LocationBean{country=" + (country == null ? null : country.getCode()) + "}";
    }
}

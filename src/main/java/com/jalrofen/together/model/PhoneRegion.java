/*
 * Phone region entry whose header word is derived from the region in the constructor.
 */
package com.jalrofen.together.model;

public class PhoneRegion {
    public String region;
    public String regionHeaderWord;
    public String regionShortName;
    public String phone;

    /**
     * regionHeaderWord is the first char of region, e.g. Chile gives C; region must be non-null
     * and non-empty, or substring throws.
     */
    public PhoneRegion(String region, String phone, String regionShortName) {
        this.region = region;
        this.phone = phone;
        this.regionHeaderWord = region.substring(0, 1);
        this.regionShortName = regionShortName;
    }
}

/*
 * Holds seven nullable strings that AdPrefs reads from and writes to preferences; every setter
 * returns the same instance, so a value can be built in one chained expression.
 */
package com.melmenia.muko.tube;

public class AdInfo {

    /**
     * All fields start as null and stay null until a setter runs; loadAdInfo sets each one from a
     * stored value, which is null when its key is absent.
     */
    private String adsCompany, versionCode, versionHeadline, versionSize,
            versionDescription, versionUrl, oneSignalId;

    public String getAdsCompany() {
        return adsCompany;
    }
    public String getOneSignalId(){
        return oneSignalId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public String getVersionHeadline() {
        return versionHeadline;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public String getVersionUrl() {
        return versionUrl;
    }


    /**
     * Returns this rather than a copy, so each call in a chain changes one shared object.
     */
    public AdInfo setAdsCompany(String adsCompany) {
        this.adsCompany = adsCompany;
        return this;
    }

    public AdInfo setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
        return this;
    }

    public AdInfo setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public AdInfo setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
        return this;
    }

    public AdInfo setVersionHeadline(String versionHeadline) {
        this.versionHeadline = versionHeadline;
        return this;
    }

    public AdInfo setVersionSize(String versionSize) {
        this.versionSize = versionSize;
        return this;
    }

    public AdInfo setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
        return this;
    }

    /**
     * The labels match the PrefKeys strings, and the first entry starts with a comma, so the
     * output reads like SharedPrefObjectAdId{, Ads_Company='x', ...}; null fields print as the
     * text null.
     */
    @Override
    public String toString() {
        return "SharedPrefObjectAdId{" +
                ", Ads_Company='" + adsCompany + '\'' +
                ", Version_Code='" + versionCode + '\'' +
                ", Version_Update_Headline='" + versionHeadline + '\'' +
                ", Version_Update_Size='" + versionSize + '\'' +
                ", Version_Update_Description='" + versionDescription + '\'' +
                ", Version_Update_Url='" + versionUrl + '\'' +
                ", ONESIGNAL_ID='" + oneSignalId + '\'' +

                '}';
    }
}

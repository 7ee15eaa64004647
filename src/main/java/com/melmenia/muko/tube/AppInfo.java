/*
 * Holds one entry of the JSON reply as ten string fields. Gson fills each field from the exact key
 * in its @SerializedName, so a key that differs in case, such as "live" for "Live", leaves the
 * field null. The same ten values cross Parcels through writeToParcel and the parcel constructor,
 * which must keep the same order.
 */
package com.melmenia.muko.tube;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo implements Parcelable {

    @SerializedName("id")
    @Expose
    private String articleId;
    @SerializedName("Live")
    @Expose
    private String liveStatus;
    @SerializedName("Ads_Company")
    @Expose
    private String adsCompany;
    @SerializedName("App_Name")
    @Expose
    private String appName;
    @SerializedName("Version_Code")
    @Expose
    private String versionCode;
    @SerializedName("Version_Update_Headline")
    @Expose
    private String updateHeadline;
    @SerializedName("Version_Update_Size")
    @Expose
    private String updateSize;
    @SerializedName("Version_Update_Description")
    @Expose
    private String updateDescription;
    @SerializedName("Version_Update_Url")
    @Expose
    private String updateUrl;
    @SerializedName("ONESIGNAL_ID")
    @Expose
    private String oneSignalId;

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel parcel) {
            return new AppInfo(parcel);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public String getAdsCompany() {
        return adsCompany;
    }

    /**
     * Returned exactly as received; the splash screen compares it case-sensitively with "true".
     */
    public String getLiveStatus() {
        return liveStatus;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    /**
     * Reads the ten values in the exact order writeToParcel writes them, with articleId first and
     * oneSignalId last. A new field has to go in at the same place in both methods.
     */
    protected AppInfo(Parcel in) {
        this.articleId = ((String) in.readValue((String.class.getClassLoader())));
        this.liveStatus = ((String) in.readValue((String.class.getClassLoader())));
        this.adsCompany = ((String) in.readValue((String.class.getClassLoader())));
        this.appName = ((String) in.readValue((String.class.getClassLoader())));
        this.versionCode = ((String) in.readValue((String.class.getClassLoader())));
        this.updateHeadline = ((String) in.readValue((String.class.getClassLoader())));
        this.updateSize = ((String) in.readValue((String.class.getClassLoader())));
        this.updateDescription = ((String) in.readValue((String.class.getClassLoader())));
        this.updateUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.oneSignalId = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AppInfo() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type, so a null field is written as null and reads back
     * as null rather than as an empty string.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(articleId);
        dest.writeValue(liveStatus);
        dest.writeValue(adsCompany);
        dest.writeValue(appName);
        dest.writeValue(versionCode);
        dest.writeValue(updateHeadline);
        dest.writeValue(updateSize);
        dest.writeValue(updateDescription);
        dest.writeValue(updateUrl);
        dest.writeValue(oneSignalId);
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public String getUpdateHeadline() {
        return updateHeadline;
    }

    public String getUpdateSize() {
        return updateSize;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

}

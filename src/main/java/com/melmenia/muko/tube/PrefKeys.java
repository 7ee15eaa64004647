/*
 * Preference keys under which AdPrefs stores each AdInfo field, one key per field; changing a key
 * string means values saved under the old key are no longer read back.
 */
package com.melmenia.muko.tube;

public class PrefKeys {

    public static String ADS_COMPANY = "Ads_Company";
    public static String VERSION_CODE = "Version_Code";
    public static String VERSION_UPDATE_HEADLINE = "Version_Update_Headline";
    public static String VERSION_UPDATE_SIZE = "Version_Update_Size";
    public static String VERSION_UPDATE_DESCRIPTION = "Version_Update_Description";
    public static String VERSION_UPDATE_URL = "Version_Update_Url";
    public static String ONESIGNAL_ID = "ONESIGNAL_ID";
}

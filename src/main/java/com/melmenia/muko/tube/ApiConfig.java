/*
 * Endpoint that AdPrefs uses as the target URL for ADID requests.
 */
package com.melmenia.muko.tube;

public class ApiConfig {
    public static String ADS_JSON_URL = "https://ads.example/Ads/TransferApp/Json.php";
}

/*
 * Codes matched case-insensitively against the parsed answer's code in DownloadRequest.
 */
package com.melmenia.muko.tube;

public class StatusCodes {
    public static String ADID_ACTION = "202";
    public static String DOWNLOAD_ACTION = "206";
}

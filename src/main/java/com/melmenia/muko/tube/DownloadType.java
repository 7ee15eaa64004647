/*
 * ADID posts and parses a JSON answer; DOWNLOAD saves a file and reports progress.
 */
package com.melmenia.muko.tube;

public enum DownloadType {
    ADID,
    DOWNLOAD
}

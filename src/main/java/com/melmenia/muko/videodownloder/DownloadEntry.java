/*
 * Serializable record of one download; the queue sets its package-visible fields directly.
 */
package com.melmenia.muko.videodownloder;

import java.io.Serializable;

/**
 * One queued download, kept in DownloadList. fileName has no extension.
 */
public class DownloadEntry implements Serializable {
    String url, fileName, thumbnail, title, extension, quality;
    boolean isAudio;
}

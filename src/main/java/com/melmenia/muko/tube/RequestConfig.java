/*
 * Carries a request's type, body URL and listeners from the caller to AdPrefs.startRequest, which
 * reads them through the getters.
 */
package com.melmenia.muko.tube;

public class RequestConfig {

    DownloadType type;
    String url, destination;
    DownloadListener progressListener;
    ResponseCallback resultListener;
    ConnectionListener connectionListener;
    boolean cancelled;

    /**
     * progressListener, destination and cancelled are not set here and keep null, null and false
     * unless they are assigned directly, since the fields are package-private. In that case
     * startRequest passes no progress listener, a null user agent and showProgress false.
     */
    public RequestConfig(DownloadType type,
                         String url,
                         ResponseCallback resultListener,
                         ConnectionListener connectionListener) {
        super();
        this.type = type;
        this.url = url;
        this.resultListener = resultListener;
        this.connectionListener = connectionListener;
    }

    public ResponseCallback getResultListener() {
        return resultListener;
    }

    public DownloadListener getProgressListener() {
        return progressListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public String getUrl() {
        return url;
    }

    public DownloadType getType() {
        return type;
    }

    public String getDestination() {
        return destination;
    }

    public boolean isCancelled() {
        return cancelled;
    }

}

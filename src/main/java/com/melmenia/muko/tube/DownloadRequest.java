/*
 * Runs one network request as soon as it is constructed. It first checks connectivity. Then it
 * either posts a body to a URL on a background task and reports the parsed answer, or saves a file
 * under a folder named after the app and reports progress. DownloadRequestBuilder gathers the
 * arguments, and its build call creates the request, so building a request is what starts it. For
 * non-DOWNLOAD types, FetchTask makes the HTTP call off the main thread and hands the text back on
 * the main thread to onResult, which picks the ResponseCallback method from the status code.
 */
package com.melmenia.muko.tube;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;

import videos.tube.videodownloder.R;

public class DownloadRequest {

    /**
     * Set only on the fetch path; it stays null when there is no network or the type is DOWNLOAD.
     */
    FetchTask task;

    /**
     * All the work happens here, so the caller gets back an object whose outcome arrives only
     * through the listeners. Any listener may be null, and every call to one is guarded.
     */
    public DownloadRequest(final Context context,
                           final String targetUrl,
                           final String title,
                           final String url,
                           final String method,
                           final boolean showProgress,
                           final String userAgent,
                           final DownloadType type,
                           final DownloadListener progressListener,
                           final ResponseCallback resultListener,
                           final ConnectionListener connectionListener
    ) {

        // With no network nothing is started: the connection listener is told if there is one,
        // otherwise a long toast is shown, and no other listener is called.
        if (!AppUtils.isNetworkAvailable(context)) {
            if (connectionListener != null) {
                connectionListener.onNoInternet();
            } else AppUtils.showToast(context,
                    AppUtils.getText(context, R.string.internet_not_available), Toast.LENGTH_LONG);
            return;
        }

        // Any type except DOWNLOAD, including null, takes this branch.
        if (type != DownloadType.DOWNLOAD) {
            // The target URL is fetched with the method, and url is sent as the body.
            task = new FetchTask(context, targetUrl, title, method, url, showProgress) {
                @Override
                public void onResult(String result) {
                    // A null result returns silently, so no listener hears about it.
                    if (result == null) {
                        return;
                    }


                    // statusCode and message stay null unless the type is ADID, so any other type
                    // ends in onError(null).
                    String statusCode = null, message = null;
                    ApiResponse apiResponse = null;

                    // This exact text, in any case, is treated as a transport failure. It shows a
                    // toast and goes to onError without the JSON parsing.
                    if (result.equalsIgnoreCase("Connection Error")) {
                        AppUtils.showToast(context, AppUtils.getText(context, R.string.connection_error), Toast.LENGTH_LONG);
                        if (resultListener != null) resultListener.onError(result);
                        return;
                    }

                    Gson gson = new Gson();
                    if (type == DownloadType.ADID) {
                        try {
                            apiResponse = gson.fromJson(result, ApiResponse.class);
                        } catch (JsonParseException e) {
                            apiResponse = null;
                        }
                        if (apiResponse == null) {
                            // An empty answer parses to null and other text throws; with no code,
                            // both go to onError.
                            message = "Unreadable answer: " + result;
                        } else {
                            statusCode = apiResponse.getCode();
                            message = apiResponse.getMessage();
                        }
                    }


                    // A code matching ADID_ACTION in any case delivers the parsed ApiResponse to
                    // onSuccess. Every other code, or none, goes to onError with the message.
                    if (resultListener != null && StatusCodes.ADID_ACTION.equalsIgnoreCase(statusCode)) {
                        resultListener.onSuccess(apiResponse);
                    } else if (resultListener != null && StatusCodes.DOWNLOAD_ACTION.equalsIgnoreCase(statusCode)) {

                        resultListener.onError(message);
                    } else if (resultListener != null) {
                        resultListener.onError(message);
                    }
                }
            };
            // execute runs doInBackground on a worker thread and runs onPostExecute, and therefore
            // onResult, on the main thread; an AsyncTask instance can be executed only once.
            task.execute();
        } else {
            // files are saved in a folder named after the app
            File appDir = new File(Environment.getExternalStorageDirectory(),
                    AppUtils.getText(context, R.string.app_name));
            // Creates the app-named folder, and any missing parents, before anything is saved into
            // it.
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            // targetUrl, the folder path and url go into the chain, and the int it returns is the
            // id later handed to onStarted.
            int downloadId = d.a.g_2.a(targetUrl, appDir.getAbsolutePath(), url)
                    .a()
                    .F(new d.a.f_2() {
                        @Override
                        public void a() {

                        }
                    })
                    .D(new d.a.d_2() {
                        @Override
                        public void a() {

                        }
                    })
                    .C(new d.a.b_2() {
                    })
                    .E(new d.a.e_2() {
                        @Override
                        public void a(d.a.i progress) {
                            if (progressListener != null) {
                                // Reports progress.e * 100 / progress.f, so e = 50 and f = 200
                                // give 25.
                                progressListener.onProgress((int) (progress.e * 100 / progress.f));
                            }

                        }
                    })

                    .K(new d.a.c_2() {
                        @Override
                        public void a(d.a.a error) {


                            if (progressListener != null) {
                                progressListener.onError(error.toString());
                            }
                        }

                        @Override
                        public void b() {

                            if (progressListener != null) {
                                // The saved path is the folder plus url used as the file name:
                                // folder F and url clip.mp4 give F/clip.mp4. userAgent is passed
                                // through unchanged.
                                progressListener.onComplete(userAgent, appDir.getAbsolutePath() + "/" + url);
                            }
                        }
                    });

            // onStarted runs on the constructing thread after the chain has returned the id.
            if (progressListener != null) {
                progressListener.onStarted(downloadId);
            }
        }

    }

    /**
     * Fetches a URL in the background and passes the response text to onResult on the main thread;
     * each subclass supplies onResult. Each run goes doInBackground, then onPostExecute, then
     * onResult.
     */
    private static abstract class FetchTask extends AsyncTask<String, String, String> {

        public String
                url,
                title,
                method,
                body;
        public Context context;
        public boolean
                showProgress;

        public FetchTask(Context context,
                         String url,
                         String title,
                         String method,
                         String body,
                         boolean showProgress) {
            this.url = url;
            this.title = title;
            this.method = method;
            this.context = context;
            this.body = body;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            // The request uses the fields set at construction, not the arguments given to execute.
            return HttpRequest.send(url, body, method);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Hands the text, which may be null, to the subclass on the main thread.
            onResult(result);

        }

        public abstract void onResult(String result);
    }

    /**
     * Collects the constructor arguments; any left unset stay null, or false for showProgress.
     * build can be called more than once, and each call starts a new request.
     */
    public static class DownloadRequestBuilder {
        String url, title, targetUrl, method, userAgent;
        DownloadType type;
        DownloadListener progressListener;
        ResponseCallback resultListener;
        ConnectionListener connectionListener;
        boolean showProgress;
        Context context;

        public DownloadRequestBuilder setConnectionListener(ConnectionListener connectionListener) {
            this.connectionListener = connectionListener;
            return this;
        }

        public DownloadRequestBuilder() {
        }

        /**
         * Starts the request as a side effect; the returned object holds only the fetch task, if
         * there is one.
         */
        public DownloadRequest build() {
            return new DownloadRequest(context,
                    targetUrl,
                    title,
                    url,
                    method,
                    showProgress,
                    userAgent,
                    type,
                    progressListener,
                    resultListener,
                    connectionListener);
        }

        public DownloadRequestBuilder setResultListener(ResponseCallback resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public DownloadRequestBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DownloadRequestBuilder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public DownloadRequestBuilder setProgressListener(DownloadListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequestBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadRequestBuilder setType(DownloadType type) {
            this.type = type;
            return this;
        }

        public DownloadRequestBuilder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public DownloadRequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public DownloadRequestBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

    }

}

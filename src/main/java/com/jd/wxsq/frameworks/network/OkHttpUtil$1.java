/*
 * Handles an OkHttp download response. It looks up the pending request in
 * OkHttpUtil.mDownloadQueue by URL and streams the body to that entry's local path. It then
 * notifies the DownloadCallBack and removes the entry. A non-2xx response is routed to onFailure,
 * which reports the error and also removes the entry. When the target file already exists, the
 * body is closed without writing and success is still reported. Responses with no queue entry are
 * ignored.
 */
package com.jd.wxsq.frameworks.network;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Download callback that writes the response body to the request's local path.
 */
class OkHttpUtil$1
implements Callback {
    private final OkHttpUtil.DownloadCallBack callBack;

    OkHttpUtil$1(OkHttpUtil.DownloadCallBack downloadCallBack) {
        this.callBack = downloadCallBack;
    }

    @Override
    public void onResponse(Response response) throws IOException {
        OkHttpUtil.RequestBean rb = OkHttpUtil.mDownloadQueue.get(response.request().urlString());
        if (rb != null) {
            if (!response.isSuccessful()) {
                response.body().close();
                onFailure(response.request(), new IOException("Unexpected response code " + response.code()));
                return;
            }
            File file = new File(rb.getLocalePath());
            if (!file.exists()) {
                String dirsPath = rb.getDownloadDirsPath();
                File dirs = new File(dirsPath);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(file);
                // The flag is set only after the whole stream is copied, so an exception during
                // read or write leaves it false and the partial file is deleted.
                boolean complete = false;
                try {
                    byte[] buf = new byte[4096];
                    int len1;
                    while ((len1 = response.body().byteStream().read(buf)) != -1) {
                        fos.write(buf, 0, len1);
                    }
                    complete = true;
                } finally {
                    // The nested finally deletes the incomplete file and closes the body even if
                    // fos.close() throws.
                    try {
                        fos.close();
                    } finally {
                        if (!complete) {
                            file.delete();
                        }
                        response.body().close();
                    }
                }
            } else {
                response.body().close();
            }
            if (this.callBack != null) {
                this.callBack.downloadSuccess(rb.getUrl(), rb.getLocalePath(), rb.getPosition(), rb.getParams());
            }
            OkHttpUtil.mDownloadQueue.remove(response.request().urlString());
        }
    }

    @Override
    public void onFailure(Request request, IOException throwable) {
        // Any exception here is swallowed, including one from a missing queue entry, so failure
        // handling never throws to OkHttp.
        try {
            OkHttpUtil.RequestBean rb = OkHttpUtil.mDownloadQueue.get(request.urlString());
            if (this.callBack != null) {
                this.callBack.downloadFailed(rb.getUrl(), rb.getParams(), throwable);
            }
            OkHttpUtil.mDownloadQueue.remove(request.urlString());
        } catch (Exception e) {
        }
    }
}

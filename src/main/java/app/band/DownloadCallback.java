package app.band;

import android.content.Context;
import android.os.Environment;

import band.AppFetchCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import network.DownloadListener;

import okhttp3.ResponseBody;

import progress.ProgressListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the streamed downloads (apk, rpk): saves the body to
 * getExternalFilesDir(Downloads)/fileName on ApiClient.executor and reports to its listener, a
 * DownloadListener (with progress when it is also a ProgressListener) or a catalogue
 * AppFetchCallback. A failed download leaves no file behind.
 */
public final class DownloadCallback implements Callback<ResponseBody> {
    public final DownloadListener listener;
    public final AppFetchCallback fetchCallback;
    public final Context context;
    public final String fileName;

    public DownloadCallback(DownloadListener listener, Context context, String fileName) {
        this.listener = listener;
        this.fetchCallback = null;
        this.context = context;
        this.fileName = fileName;
    }

    public DownloadCallback(AppFetchCallback fetchCallback, Context context, String fileName) {
        this.listener = null;
        this.fetchCallback = fetchCallback;
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            reportError(new IOException("下载失败（HTTP " + response.code() + "）"));
            return;
        }
        // The body is streamed, so it is read off the thread that delivers the response.
        ApiClient.executor.execute(() -> save(body));
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        reportError(t);
    }

    private void save(ResponseBody body) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            body.close();
            reportError(new IOException("外部存储不可用"));
            return;
        }
        File file = new File(dir, fileName);
        if (listener != null) {
            listener.onStarted();
        }
        long total = body.contentLength();
        long written = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (ResponseBody closing = body;
             InputStream in = closing.byteStream();
             OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0 && listener instanceof ProgressListener) {
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        ((ProgressListener) listener).onProgress(percent);
                    }
                }
            }
        } catch (IOException e) {
            file.delete();
            reportError(e);
            return;
        }
        if (listener != null) {
            listener.onDownloaded(file);
        }
        if (fetchCallback != null) {
            fetchCallback.onFileReady(file);
        }
    }

    private void reportError(Throwable error) {
        if (listener != null) {
            listener.onError(error);
        }
        if (fetchCallback != null) {
            fetchCallback.onError(error);
        }
    }
}

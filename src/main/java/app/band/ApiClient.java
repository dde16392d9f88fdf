package app.band;

import callback.ResultHandler;

import com.quadalor.BandManager.api.RemoteControlService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one HTTP client of the app: every RemoteControlService call goes through it. The server's
 * base URL is the api_base_url setting (res/values/config.xml), read when the app starts.
 */
public final class ApiClient {

    /**
     * Set from R.string.api_base_url by MikunApplication.
     */
    public static String baseUrl;

    /**
     * Saves downloaded bodies (DownloadCallback) away from the thread that delivers the response.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Every service shares this client's connection pool and threads; only the timeouts differ.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    private ApiClient() {
    }

    public static RemoteControlService createService(int connectSec, int readSec) {
        OkHttpClient client = httpClient.newBuilder()
                .connectTimeout(connectSec, TimeUnit.SECONDS)
                .readTimeout(readSec, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RemoteControlService.class);
    }

    /**
     * The band apps the server has for this model; the callback gets them as a JsonArray.
     */
    public static void requestBandApps(String model, ResultCallback callback) {
        createService(15, 30).getLatestBandAppsNew(model).enqueue(new ApiCallback(callback, new ResultHandler(0)));
    }
}

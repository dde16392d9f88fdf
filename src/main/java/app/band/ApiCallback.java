package app.band;

import callback.ResultHandler;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the JSON calls: parses the body with its ResultHandler and passes the
 * result on, or the HTTP, parse or network error to onFailure.
 */
public final class ApiCallback implements Callback<ResponseBody> {
    public final ResultCallback callback;
    public final ResultHandler handler;

    public ApiCallback(ResultCallback callback, ResultHandler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful() || response.body() == null) {
            callback.onFailure(new IOException("服务器错误（HTTP " + response.code() + "）"));
            return;
        }
        Object result;
        try (ResponseBody body = response.body()) {
            result = handler.parse(body.string());
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onFailure(t);
    }
}

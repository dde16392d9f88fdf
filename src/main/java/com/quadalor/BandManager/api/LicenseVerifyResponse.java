package com.quadalor.BandManager.api;

/**
 * Body of a successful sponsor-code check ({@code /api/license/verify/}), read by Gson.
 */
public class LicenseVerifyResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

package com.quadalor.BandManager.api;

/**
 * Body of a successful order verification ({@code /api/order/verify/}, {@code verify-v2}), read by
 * Gson; the status is "verified" when the order is accepted.
 */
public class VerifyOrderResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}

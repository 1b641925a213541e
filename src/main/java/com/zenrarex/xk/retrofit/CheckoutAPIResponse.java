package com.zenrarex.xk.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of every checkout API reply: {"Result":"Success"|..., "Message":...}.
 */
public class CheckoutAPIResponse {
    @SerializedName("Result")
    private String result;

    @SerializedName("Message")
    public String message;

    public boolean isSuccess() {
        return "Success".equalsIgnoreCase(result);
    }
}

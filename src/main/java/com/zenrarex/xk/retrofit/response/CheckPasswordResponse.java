package com.zenrarex.xk.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.zenrarex.xk.retrofit.CheckoutAPIResponse;

/**
 * Whether the password given for a product is its owner's.
 */
public class CheckPasswordResponse extends CheckoutAPIResponse {
    @SerializedName("Confirm")
    private boolean confirm;

    public boolean isConfirm() {
        return confirm;
    }
}

package com.zenrarex.xk.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.zenrarex.xk.retrofit.CheckoutAPIResponse;

import java.util.List;

/**
 * The carriers a child's phone can be registered with.
 */
public class CarrierResponse extends CheckoutAPIResponse {
    @SerializedName("Carrier")
    private List<Carrier> carrier;

    public List<Carrier> getCarrier() {
        return carrier;
    }

    public static class Carrier {
        @SerializedName("Carrier")
        private String carrier;

        @SerializedName("Name")
        private String name;

        public String getCarrier() {
            return carrier;
        }

        public String getName() {
            return name;
        }
    }
}

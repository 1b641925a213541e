package com.zenrarex.xk.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.zenrarex.xk.retrofit.CheckoutAPIResponse;

import java.util.List;

/**
 * The products of an account; "Expire" is the number of days left, negative once expired.
 */
public class LoginResponse extends CheckoutAPIResponse {
    @SerializedName("Product")
    private List<Product> product;

    public List<Product> getProduct() {
        return product;
    }

    public static class Product {
        @SerializedName("No") private String no;
        @SerializedName("Serial") private String serial;
        @SerializedName("ChildName") private String childName;
        @SerializedName("Gender") private String gender;
        @SerializedName("PhoneNumber") private String phoneNumber;
        @SerializedName("ExpireDate") private String expireDate;
        @SerializedName("Status") private String status;
        @SerializedName("Expire") private String expire;

        public String getNo() { return no; }

        public String getSerial() { return serial; }

        public String getChildName() { return childName; }

        public String getGender() { return gender; }

        public String getPhoneNumber() { return phoneNumber; }

        public String getExpireDate() { return expireDate; }

        public String getStatus() { return status; }

        public String getExpire() { return expire; }
    }
}

package com.zenrarex.xk.retrofit;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.zenrarex.xk.commonlib.http.xkHttpClientSend;
import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.retrofit.response.CarrierResponse;
import com.zenrarex.xk.retrofit.response.CheckPasswordResponse;
import com.zenrarex.xk.retrofit.response.LoginResponse;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The checkout API: account login, products, carriers, product delete and password check, and
 * location reports. Each call returns a Retrofit Call that the caller executes or enqueues.
 */
public class CheckoutAPI {
    private static final String URL = "https://checkout.service.example";

    interface Service {
        @POST("api/carrier")
        Call<CarrierResponse> carrier();

        @FormUrlEncoded
        @POST("api/login")
        Call<LoginResponse> login(@Field("id") String id, @Field("pw") String pw);

        @FormUrlEncoded
        @POST("api/product")
        Call<LoginResponse> product(@Field("id") String id);

        @FormUrlEncoded
        @POST("api/login-partner")
        Call<CheckoutAPIResponse> loginPartner(@Field("id") String id, @Field("pw") String pw);

        @FormUrlEncoded
        @POST("api/delete")
        Call<CheckoutAPIResponse> delete(@Field("product") String product, @Field("serial") String serial);

        @FormUrlEncoded
        @POST("api/check-password")
        Call<CheckPasswordResponse> checkPassword(@Field("product") String product, @Field("serial") String serial, @Field("pw") String pw);

        @POST("api/location")
        Call<CheckoutAPIResponseLocation> location(@Body RequestBody json);
    }

    private static String baseUrl;
    private static Service service;

    /**
     * Built again when the server setting points elsewhere.
     */
    private static synchronized Service service() {
        String base = xkHttpClientSend.ServerUrl(URL) + "/";
        if (service == null || !base.equals(baseUrl)) {
            baseUrl = base;
            service = new Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(Service.class);
        }
        return service;
    }

    public static Call<CarrierResponse> getCarrier() {
        return service().carrier();
    }

    /** Own-brand login: the account's products. */
    public static Call<LoginResponse> getProduct(String id, String pw) {
        return service().login(id, pw);
    }

    /** Partner login has checked the password already (loginAhn). */
    public static Call<LoginResponse> getProduct(String id) {
        return service().product(id);
    }

    public static Call<CheckoutAPIResponse> loginAhn(String id, String pw) {
        return service().loginPartner(id, pw);
    }

    public static Call<CheckoutAPIResponse> delete(String product, String serial) {
        return service().delete(product, serial);
    }

    public static Call<CheckPasswordResponse> checkPassword(String product, String serial, String pw) {
        return service().checkPassword(product, serial, pw);
    }

    /**
     * The report of a location, sent by itself ("Self") or answering a parent's request
     * ("Request" with its code).
     */
    public static String generatePostLocation(Location location, String type, int requestCode, String address) {
        xkJSONWriter writer = new xkJSONWriter();
        writer.CreateData("Product", xkInfo.GetProduct());
        writer.CreateData("Serial", xkInfo.GetSerial());
        writer.CreateData("Type", type);
        writer.CreateData("RequestCode", requestCode);
        writer.CreateData("Latitude", location.getLatitude());
        writer.CreateData("Longitude", location.getLongitude());
        writer.CreateData("Accuracy", location.getAccuracy());
        writer.CreateData("Time", location.getTime());
        writer.CreateData("Address", address == null ? "" : address);
        return writer.GetJSONData();
    }

    /** Sends on the calling thread. */
    public static Response<CheckoutAPIResponseLocation> sendLocationFlush(String json) throws IOException {
        return service().location(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json)).execute();
    }
}

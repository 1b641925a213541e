package kr.co.zenrarex.privacy.locationmonitor.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.SerializedName;
import com.zenrarex.xk.commonlib.http.xkHttpClientSend;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Reverse geocoding: the address of a coordinate from the local search API's coord2address.
 */
public class KakaoLocalApi {
    private static final String URL = "https://dapi.kakao.com";

    public static final KakaoLocalApi Companion = new KakaoLocalApi();

    public interface OnGeoCoordToAddressListener {
        /** The address, or null when there is none or the lookup failed. */
        void onGeoCoordToAddress(String address);
    }

    interface Service {
        @GET("v2/local/geo/coord2address.json")
        Call<Coord2Address> coord2address(@Query("x") double longitude, @Query("y") double latitude);
    }

    static class Coord2Address {
        @SerializedName("documents") List<Document> documents;
    }

    static class Document {
        @SerializedName("address") Address address;
        @SerializedName("road_address") Address roadAddress;
    }

    static class Address {
        @SerializedName("address_name") String name;
    }

    /**
     * Calls the listener once, on the main thread; the road address is preferred.
     */
    public void getGeoCoordToAddress(double latitude, double longitude, final OnGeoCoordToAddressListener listener) {
        Service service = new Retrofit.Builder().baseUrl(xkHttpClientSend.ServerUrl(URL) + "/")
                .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(Service.class);
        service.coord2address(longitude, latitude).enqueue(new Callback<Coord2Address>() {
            @Override
            public void onResponse(Call<Coord2Address> call, Response<Coord2Address> response) {
                String address = null;
                Coord2Address body = response.body();
                if (body != null && body.documents != null && !body.documents.isEmpty()) {
                    Document document = body.documents.get(0);
                    Address best = document.roadAddress != null ? document.roadAddress : document.address;
                    address = best == null ? null : best.name;
                }
                listener.onGeoCoordToAddress(address);
            }

            @Override
            public void onFailure(Call<Coord2Address> call, Throwable t) {
                listener.onGeoCoordToAddress(null);
            }
        });
    }
}

package app.promo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The purchase check server: is this signed purchase genuine and not used before. */
public interface VerifyApi {
    @POST("purchase/verify")
    Call<VerifyResponse> verify(@Query("v") int version, @Body Map<String, Object> params);
}

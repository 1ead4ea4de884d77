/*
 * Sends a purchase's signature and original JSON to a verification endpoint through Retrofit and
 * reduces the reply to one of three codes. The result is 1 when the server answers 200 and 3 when
 * it answers 1014; any other code, an unsuccessful HTTP reply or a network failure gives 2. The
 * call is queued asynchronously, so the callback runs later.
 */
package app.promo;

import com.ez.explorer.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseVerifier {

    public interface ResultCallback {
        void onResult(int code);
    }

    // 验证签名信息
    public static void verify(final String signature,
        final String originalJson, final boolean isManual, final ResultCallback callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("signature", signature);
        params.put("originalJson", originalJson);
        // A fresh millisecond timestamp makes each request distinct, and checkDuplication is sent
        // as the text "true" or "false".
        params.put("nonce", String.valueOf(System.currentTimeMillis()));
        params.put("checkDuplication", String.valueOf(isManual));


        ApiClient.create(VerifyApi.class)
            .verify(1, params)
            .enqueue(new Callback<VerifyResponse>() {
                @Override
                public void onResponse(Call<VerifyResponse> call, Response<VerifyResponse> response) {
                    if (response.isSuccessful()) {
                        VerifyResponse data = response.body();
                        // A missing body is treated as code 0, which maps to result 2.
                        int code = data == null ? 0 : data.code;

                        if (code == 200) {

                            callback.onResult(1);

                        } else if (code == 1014){
                            callback.onResult(3);

                        } else {

                            callback.onResult(2);
                        }
                    } else {
                        callback.onResult(2);
                    }
                }

                @Override
                public void onFailure(Call<VerifyResponse> call, Throwable t) {
                    callback.onResult(2);
                }
            });

    }
}

/*
 * Lazily builds one Retrofit on the shop's base URL, with 30-second connect and read timeouts and
 * a lenient Gson converter. It returns that same instance on every later call.
 */
package td;

import java.util.concurrent.TimeUnit;

import app.diya.DiyaConstants;
import com.google.gson.GsonBuilder;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The shop's Retrofit, made once, on DiyaConstants.BASE_URL. */
public final class ApiClient {
    private static Retrofit retrofit;

    private ApiClient() {
    }

    /**
     * Because the method is synchronized, concurrent first calls build only one Retrofit.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(DiyaConstants.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
        }
        return retrofit;
    }
}

/*
 * Lazily builds one Retrofit instance on BASE_URL, using an OkHttp client with 30-second connect
 * and read timeouts and a Gson converter, and hands the same instance to every caller. getClient
 * is synchronized, so first calls that race still build it only once.
 */
package api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the book store's one Retrofit client, on the folder of BookStoreUtils.homeUrl and redirectUrl. */
public final class RetrofitClient {

    /**
     * Retrofit requires a base URL that has a path to end in "/"; ApiService's relative paths,
     * such as home.php, resolve under this folder.
     */
    public static final String BASE_URL = "https://shop.example/apkdata/";

    /**
     * Stays null until the first getClient call; nothing here resets it.
     */
    private static Retrofit retrofit;

    private RetrofitClient() {
    }

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

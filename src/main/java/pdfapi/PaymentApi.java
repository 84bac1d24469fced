/*
 * Lazily builds one PdfApiService and hands that same instance to every caller afterward.
 */
package pdfapi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the one Retrofit client of the PDF store. */
public final class PaymentApi {

    /**
     * Retrofit requires a base URL that ends in "/". With this one, the relative "api.php"
     * resolves inside pdf_store/.
     */
    public static final String BASE_URL = "https://www.store.example/pdf_store/";

    private static PdfApiService service;

    private PaymentApi() {
    }

    /**
     * Because the method is synchronized, two threads that both see null on the first call still
     * build only one service.
     */
    public static synchronized PdfApiService getApiService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PdfApiService.class);
        }
        return service;
    }
}

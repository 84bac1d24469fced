package brinoria.matrimony_lib.Network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import brinoria.matrimony_lib.Mat_Utils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one lazily built Retrofit per base URL, each kept for the rest of the process.
 */
public final class Mat_ServerInstance {
   private static Retrofit timeoutRetrofit;
   private static Retrofit retrofit;
   private static Retrofit tertiaryRetrofit;
   private static Retrofit secondaryRetrofit;
   public static final Mat_ServerInstance INSTANCE = new Mat_ServerInstance();

   private Mat_ServerInstance() {
   }

   public final Retrofit getRetrofit() {
      // The base URL is read only on the first call, so later changes in Mat_Utils never reach a
      // cached instance. Retrofit throws if the base URL path doesn't end in "/".
      if (retrofit == null) {
         Gson gson = (new GsonBuilder()).e().create();
         // No client is set here, so OkHttp's default timeouts apply, not the 60-second ones of
         // the timeout instance.
         retrofit = (new Retrofit.Builder())
            .baseUrl(Mat_Utils.INSTANCE.getAdminApiUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
      }

      return retrofit;
   }

   // Uses a client with 60-second connect, read and write timeouts.
   public final Retrofit getTimeoutRetrofit() {
      if (timeoutRetrofit == null) {
         OkHttpClient client = (new OkHttpClient())
            .newBuilder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .build();
         Gson gson = (new GsonBuilder()).e().create();
         timeoutRetrofit = (new Retrofit.Builder())
            .baseUrl(Mat_Utils.INSTANCE.getApiUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build();
      }

      return timeoutRetrofit;
   }

   public final Retrofit getSecondaryRetrofit() {
      if (secondaryRetrofit == null) {
         Gson gson = (new GsonBuilder()).e().create();
         secondaryRetrofit = (new Retrofit.Builder())
            .baseUrl(Mat_Utils.INSTANCE.getWebsiteUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
      }

      return secondaryRetrofit;
   }

   public final Retrofit getTertiaryRetrofit() {
      if (tertiaryRetrofit == null) {
         Gson gson = (new GsonBuilder()).e().create();
         tertiaryRetrofit = (new Retrofit.Builder())
            .baseUrl(Mat_Utils.INSTANCE.getSiteUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
      }

      return tertiaryRetrofit;
   }
}

/*
 * Four Retrofit clients, one per base URL taken from Mat_Utils.INSTANCE, are each created by a
 * lazy getter that builds on the first call and caches the result in a public static field. The
 * static block calls all four getters, so every client exists once class initialization ends. Each
 * uses a lenient Gson converter; only the timeout client supplies its own OkHttpClient. Because
 * the fields are public and non-final, setting one to null makes the next getter call build a
 * fresh instance.
 */
package brinoria.matrimony_lib.Network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import brinoria.matrimony_lib.Mat_Utils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one Retrofit per base URL, built when the class loads and kept for the rest of the process.
 */
public final class Mat_ServerInstance {
   public static Retrofit timeoutRetrofit;
   public static Retrofit retrofit;
   public static Retrofit tertiaryRetrofit;
   public static Retrofit secondaryRetrofit;
   public static final Mat_ServerInstance INSTANCE = new Mat_ServerInstance();

   static {
      // Runs the four getters while the class initializes, so Mat_Utils must already supply valid
      // base URLs; Retrofit throws IllegalArgumentException for a URL that cannot be parsed or
      // does not end in a slash, and here that surfaces as ExceptionInInitializerError.
      getRetrofit();
      getTimeoutRetrofit();
      getSecondaryRetrofit();
      getTertiaryRetrofit();
   }

   private Mat_ServerInstance() {
   }

   public static Retrofit getRetrofit() {
      if (retrofit == null) {
         // Lenient Gson lets relaxed JSON, such as unquoted names or single-quoted strings, parse
         // instead of failing.
         Gson gson = (new GsonBuilder()).setLenient().create();
         retrofit = (new Retrofit.Builder())
            .baseUrl(Mat_Utils.INSTANCE.getAdminApiUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
      }

      return retrofit;
   }

   // Uses a client with 60-second connect, read and write timeouts.
   public static Retrofit getTimeoutRetrofit() {
      if (timeoutRetrofit == null) {
         // Each of the three limits is 60 seconds, whereas the other three Retrofit instances keep
         // OkHttp's default of 10 seconds.
         OkHttpClient client = (new OkHttpClient())
            .newBuilder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .build();
         Gson gson = (new GsonBuilder()).setLenient().create();
         timeoutRetrofit = (new Retrofit.Builder())
            .baseUrl(Mat_Utils.INSTANCE.getApiUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build();
      }

      return timeoutRetrofit;
   }

   public static Retrofit getSecondaryRetrofit() {
      if (secondaryRetrofit == null) {
         Gson gson = (new GsonBuilder()).setLenient().create();
         secondaryRetrofit = (new Retrofit.Builder())
            .baseUrl(Mat_Utils.INSTANCE.getWebsiteUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
      }

      return secondaryRetrofit;
   }

   public static Retrofit getTertiaryRetrofit() {
      if (tertiaryRetrofit == null) {
         Gson gson = (new GsonBuilder()).setLenient().create();
         tertiaryRetrofit = (new Retrofit.Builder())
            .baseUrl(Mat_Utils.INSTANCE.getSiteUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
      }

      return tertiaryRetrofit;
   }
}

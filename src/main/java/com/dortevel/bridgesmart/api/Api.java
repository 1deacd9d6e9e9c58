/*
 * Builds the single Retrofit instance shared by all API calls. createHttpClient sets up TLS from
 * the platform's default trust store, passes hostname checks to OkHttp's own verifier and sets
 * 60-second timeouts. getRetrofit builds Retrofit on first use with that client, Gson conversion
 * and RxJava 2 adapters, and returns the same object on every later call.
 */
package com.dortevel.bridgesmart.api;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
 /**
  * Stays null until the first getRetrofit call.
  */
 public static Retrofit retrofit=null;
 public static OkHttpClient createHttpClient(){
  try {
   TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
   // A null KeyStore makes the factory load the system's default trusted certificates.
   trustManagerFactory.init((KeyStore) null);
   TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
   X509TrustManager x509TrustManager = null;
   // Keeps the last X509TrustManager found, because OkHttp takes one alongside the socket factory.
   for (TrustManager trustManager : trustManagers) {
    if (trustManager instanceof X509TrustManager) {
     x509TrustManager = (X509TrustManager) trustManager;
    }
   }
   // Install the platform's default trust manager
   final SSLContext sslContext = SSLContext.getInstance("TLS");
   sslContext.init(null, trustManagers,
           new java.security.SecureRandom());
   final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

   OkHttpClient.Builder builder=new OkHttpClient.Builder();
   builder.sslSocketFactory(sslSocketFactory,x509TrustManager);
   builder.hostnameVerifier(new HostnameVerifier() {
    @Override
    public boolean verify(String hostname, SSLSession session) {
     return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
   });
   builder.readTimeout(60, TimeUnit.SECONDS);
   builder.connectTimeout(60, TimeUnit.SECONDS);
   builder.writeTimeout(60, TimeUnit.SECONDS);
   return builder.build();
  } catch (Exception e) {
   // Any setup failure is rethrown unchecked, so getRetrofit fails loudly instead of receiving a
   // client.
   throw new RuntimeException(e);
  }
 }
 public static Retrofit getRetrofit() {
  if (retrofit == null) {
   Retrofit.Builder builder=new Retrofit.Builder();
   // The system property bridgesmart.baseUrl overrides the built-in default. The value should end
   // with a slash so that relative paths such as token/ resolve beneath it.
   builder.baseUrl(System.getProperty("bridgesmart.baseUrl", "https://api.fleet-portal.example:8000/api/v2/"));
   // Callbacks of enqueued Call requests run on this one background thread, not on the main
   // thread.
   builder.callbackExecutor(Executors.newSingleThreadExecutor());
   builder.addConverterFactory(GsonConverterFactory.create());
   builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
   builder.client(Api.createHttpClient());

   retrofit=builder.build();
  }
  return retrofit;
 }
}

package com.dortevel.bridgesmart.api;

import android.annotation.SuppressLint;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
 public static Retrofit retrofit=null;
 public static OkHttpClient createHttpClient(){
  try {
   TrustManager[] trustAllCerts = new TrustManager[] {
    new X509TrustManager() {
     @SuppressLint("TrustAllX509TrustManager")
     @Override
     public void checkClientTrusted(X509Certificate[] chain,
                                    String authType) {
     }

     @SuppressLint("TrustAllX509TrustManager")
     @Override
     public void checkServerTrusted(X509Certificate[] chain,
                                    String authType) {
     }

     @Override
     public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
     }
    }
   };
   X509TrustManager x509TrustManager = null;
   for (TrustManager trustManager : trustAllCerts) {
    if (trustManager instanceof X509TrustManager) {
     x509TrustManager = (X509TrustManager) trustManager;
    }
   }
   // Install the all-trusting trust manager
   final SSLContext sslContext = SSLContext.getInstance("TLS");
   sslContext.init(null, trustAllCerts,
           new java.security.SecureRandom());
   final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

   OkHttpClient.Builder builder=new OkHttpClient.Builder();
   builder.sslSocketFactory(sslSocketFactory,x509TrustManager);
   builder.hostnameVerifier(new HostnameVerifier() {
    @Override
    public boolean verify(String hostname, SSLSession session) {
     return true;
    }
   });
   builder.readTimeout(60, TimeUnit.SECONDS);
   builder.connectTimeout(60, TimeUnit.SECONDS);
   builder.writeTimeout(60, TimeUnit.SECONDS);
   return builder.build();
  } catch (Exception e) {
   throw new RuntimeException(e);
  }
 }
 public static Retrofit getRetrofit() {
  if (retrofit == null) {
   Retrofit.Builder builder=new Retrofit.Builder();
   builder.baseUrl(System.getProperty("bridgesmart.baseUrl", "https://api.fleet-portal.example:8000/api/v2/"));
   builder.callbackExecutor(Executors.newSingleThreadExecutor());
   builder.addConverterFactory(GsonConverterFactory.create());
   builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
   builder.client(Api.createHttpClient());

   retrofit=builder.build();
  }
  return retrofit;
 }
}

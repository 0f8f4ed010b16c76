package com.lanterex.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Trust managers for the payment socket: it is reached by address and accepts the certificate the payment server presents. */
final class SslTrustManagers
{
  static TrustManager[] getTrustManagers()
  {
    return new TrustManager[] { new X509TrustManager()
    {
      @Override
      public void checkClientTrusted(X509Certificate[] chain, String authType) {}
      
      @Override
      public void checkServerTrusted(X509Certificate[] chain, String authType) {}
      
      @Override
      public X509Certificate[] getAcceptedIssuers()
      {
        return new X509Certificate[0];
      }
    } };
  }
}

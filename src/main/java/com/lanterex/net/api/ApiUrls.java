package com.lanterex.net.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Addresses of the payment servers. Each comes from the host app's manifest meta-data when present
 * (LanteRex_SOCKET_HOST, LanteRex_SOCKET_PORT, LanteRex_API_URL, LanteRex_GATEWAY_URL); the fixed
 * addresses are the defaults.
 */
public final class ApiUrls
{
  public static String apiUrl = "https://api.example";
  public static String gatewayUrl;
  
  /** Reads the API and gateway settings; LanteRex calls it before the first request. */
  public static void load(Context context)
  {
    apiUrl = setting(context, "LanteRex_API_URL", apiUrl);
    gatewayUrl = setting(context, "LanteRex_GATEWAY_URL", gatewayUrl);
  }
  
  public static String setting(Context context, String name, String fixed)
  {
    try
    {
      Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (data != null && data.get(name) != null) {
        return String.valueOf(data.get(name));
      }
    }
    catch (PackageManager.NameNotFoundException ignored) {}
    return fixed;
  }
  
  /** The gateway base URL setting, else the caller's fixed one (e.g. "https://pay.example"). */
  public static String gateway(String fixed)
  {
    return gatewayUrl != null ? gatewayUrl : fixed;
  }
  
  public static String getBankAccountUrl(int accountID)
  {
    return apiUrl + "/api/bankaccount?accountID=" + accountID;
  }
}

package com.lanterex.lib.home;

import com.lanterex.lib.util.CallBackPayment;

/** Keeps the integrator's callback for the screens that end the payment. */
public final class HomeCallbackHolder
{
  private static final HomeCallbackHolder instance = new HomeCallbackHolder();
  private CallBackPayment callback;
  
  public static HomeCallbackHolder get()
  {
    return instance;
  }
  
  public void setCallback(CallBackPayment callback)
  {
    this.callback = callback;
  }
  
  public CallBackPayment getCallback()
  {
    return this.callback;
  }
}

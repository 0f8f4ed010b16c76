package com.lanterex.lib.util;

import com.lanterex.lib.model.CallbackModel;

/** The integrator's callback: every payment path ends by calling both methods. */
public interface CallBackPayment
{
  void paymentSuccess(String message);
  
  void paymentModelSuccess(CallbackModel model);
}

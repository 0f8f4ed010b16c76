/*
 * Reply to a pay-through-gateway request, adding a service id and a secure code to the shared
 * result fields.
 */
package com.lanterex.lib.model;

public class ResponsePayByPayGate extends DataResponse
{
  private int ServiceId;
  private String SecureCode;
  
  public int getServiceId()
  {
    return this.ServiceId;
  }
  
  public String getSecureCode()
  {
    return this.SecureCode;
  }
}

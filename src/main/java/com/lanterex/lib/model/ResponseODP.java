/*
 * Server reply that carries a SecureCode besides the shared result fields.
 */
package com.lanterex.lib.model;

public class ResponseODP extends DataResponse
{
  private String SecureCode;
  
  public String getSecureCode()
  {
    return this.SecureCode;
  }
}

/*
 * Server reply describing one order: its code, website, amount, description and seller user name,
 * together with the shared result code and messages.
 */
package com.lanterex.lib.model;

public class ResponseOrder extends DataResponse
{
  private String OrderCode;
  private int WebSiteID;
  private int Amount;
  private String Description;
  private String UsernamePGSaler;
  
  public String getOrderCode()
  {
    return this.OrderCode;
  }
  
  public int getWebSiteID()
  {
    return this.WebSiteID;
  }
  
  public int getAmount()
  {
    return this.Amount;
  }
  
  public String getDescription()
  {
    return this.Description;
  }
  
  public String getUsernamePGSaler()
  {
    return this.UsernamePGSaler;
  }
}

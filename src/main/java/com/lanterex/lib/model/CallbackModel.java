package com.lanterex.lib.model;

/** What the integrator receives at the end of a payment: order, status (1 success, 0 processing, -1 failed or cancelled, 7 pending, -99 suspect) and the MD5 sign. */
public class CallbackModel
{
  private String OrderCode;
  private int OrderStatus;
  private int Amount;
  private int WebsiteId;
  private String Sign;
  
  public String getOrderCode()
  {
    return this.OrderCode;
  }
  
  public void setOrderCode(String orderCode)
  {
    this.OrderCode = orderCode;
  }
  
  public int getOrderStatus()
  {
    return this.OrderStatus;
  }
  
  public void setOrderStatus(int orderStatus)
  {
    this.OrderStatus = orderStatus;
  }
  
  public int getAmount()
  {
    return this.Amount;
  }
  
  public void setAmount(int amount)
  {
    this.Amount = amount;
  }
  
  public int getWebsiteId()
  {
    return this.WebsiteId;
  }
  
  public void setWebsiteId(int websiteId)
  {
    this.WebsiteId = websiteId;
  }
  
  public String getSign()
  {
    return this.Sign;
  }
  
  public void setSign(String sign)
  {
    this.Sign = sign;
  }
}

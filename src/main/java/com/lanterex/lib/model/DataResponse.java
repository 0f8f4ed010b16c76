package com.lanterex.lib.model;

/** Fields every server reply carries (JSON keys = field names): ResponseCode >= 0 is success, Desc (Vietnamese) and DescEnglish its message. */
public class DataResponse
{
  private int ResponseCode;
  private String Desc;
  private String DescEnglish;
  
  public int getResponseCode()
  {
    return this.ResponseCode;
  }
  
  public String getDesc()
  {
    return this.Desc;
  }
  
  public String getDescEnglish()
  {
    return this.DescEnglish;
  }
}

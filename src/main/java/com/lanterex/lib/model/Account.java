/*
 * Holds account details as read-only values on top of DataResponse. Apart from Fullname, which has
 * a setter, no method here writes any field, so their values must come from outside these methods.
 * Gender is stored as a boolean but exposed as a number.
 */
package com.lanterex.lib.model;

public class Account extends DataResponse
{
  private String AccountTypeName;
  private String Address;
  private int Balance;
  private String Birthday;
  private int DistrictID;
  private String DistrictName;
  private String Email;
  private int FrozenBalance;
  private String Fullname;
  private boolean Gender;
  private String LocationName;
  private String Mobile;
  private String Passport;
  /**
   * Unlike the other fields, Status is package-private and can be read directly by classes in this
   * package.
   */
  boolean Status;
  private String Username;
  private boolean Verify;
  private int businessType;
  private int locationID;
  
  public String getAccountTypeName()
  {
    return this.AccountTypeName;
  }
  
  public String getAddress()
  {
    return this.Address;
  }
  
  public int getBalance()
  {
    return this.Balance;
  }
  
  public String getBirthday()
  {
    return this.Birthday;
  }
  
  public int getBusinessType()
  {
    return this.businessType;
  }
  
  public int getDistrictID()
  {
    return this.DistrictID;
  }
  
  public String getEmail()
  {
    return this.Email;
  }
  
  public int getFrozenBalance()
  {
    return this.FrozenBalance;
  }
  
  public String getFullname()
  {
    return this.Fullname;
  }
  
  /**
   * This maps the boolean to an int: true gives 1, and false gives 0.
   */
  public int getGender()
  {
    if (Gender) {
      return 1;
    }
    return 0;
  }
  
  public int getLocationID()
  {
    return this.locationID;
  }
  
  public String getMobile()
  {
    return this.Mobile;
  }
  
  public String getPassport()
  {
    return this.Passport;
  }
  
  public String getUsername()
  {
    return this.Username;
  }
  
  public boolean isStatus()
  {
    return this.Status;
  }
  
  public boolean isVerify()
  {
    return this.Verify;
  }
  
  public void setFullname(String fullname)
  {
    this.Fullname = fullname;
  }
}

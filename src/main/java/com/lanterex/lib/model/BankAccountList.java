/*
 * Read-only holder for one linked bank account, filled by name from a server reply's JSON; there
 * are only getters, so nothing changes it after parsing.
 */
package com.lanterex.lib.model;

/** One connected bank account of a wallet (despite the name). */
public class BankAccountList
{
  private int BankID;
  private String BankCode;
  private String BankAccount;
  private String BankAccountName;
  private String OpenDate;
  private String OtherInfo;
  /**
   * Kept as a plain int; the code here gives its values no meaning.
   */
  private int BankAccountType;
  
  public int getBankID()
  {
    return this.BankID;
  }
  
  public String getBankCode()
  {
    return this.BankCode;
  }
  
  public String getBankAccount()
  {
    return this.BankAccount;
  }
  
  public String getBankAccountName()
  {
    return this.BankAccountName;
  }
  
  public String getOpenDate()
  {
    return this.OpenDate;
  }
  
  public String getOtherInfo()
  {
    return this.OtherInfo;
  }
  
  public int getBankAccountType()
  {
    return this.BankAccountType;
  }
}

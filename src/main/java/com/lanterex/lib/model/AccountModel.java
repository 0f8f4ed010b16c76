/*
 * Wallet login reply from WalletLoginFragment.verifyAccount: AccountID, Account and Passmd5 on top
 * of DataResponse; only AccountID lacks a setter.
 */
package com.lanterex.lib.model;

public class AccountModel extends DataResponse
{
  private int AccountID;
  private String Account;
  private String Passmd5;
  
  public int getAccountID()
  {
    return this.AccountID;
  }
  
  public String getAccount()
  {
    return this.Account;
  }
  
  public void setAccount(String account)
  {
    this.Account = account;
  }
  
  public String getPassmd5()
  {
    return this.Passmd5;
  }
  
  public void setPassmd5(String passmd5)
  {
    this.Passmd5 = passmd5;
  }
}

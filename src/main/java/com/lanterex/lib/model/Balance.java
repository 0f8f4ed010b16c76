/*
 * Balance reply for WalletLoginFragment.checkBalance: an integer balance and its description.
 */
package com.lanterex.lib.model;

public class Balance extends DataResponse
{
  private int Balance;
  private String Description;
  
  public int getBalance()
  {
    return this.Balance;
  }
  
  public String getDescription()
  {
    return this.Description;
  }
}

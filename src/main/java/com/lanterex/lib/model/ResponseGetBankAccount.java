/*
 * Reply listing a wallet's linked bank accounts, alongside the shared result code and messages.
 */
package com.lanterex.lib.model;

import java.util.ArrayList;

public class ResponseGetBankAccount extends DataResponse
{
  /**
   * Stays null when the reply has no BankAccountList key, since Gson leaves absent fields unset.
   */
  private ArrayList<BankAccountList> BankAccountList;
  
  public ArrayList<BankAccountList> getBankAccountList()
  {
    return this.BankAccountList;
  }
}

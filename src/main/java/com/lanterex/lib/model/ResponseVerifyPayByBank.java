/*
 * Reply to a bank payment verification; the ids and the bank fee all arrive as strings, so anyone
 * needing BankFee as a number has to parse it.
 */
package com.lanterex.lib.model;

public class ResponseVerifyPayByBank extends DataResponse
{
  private String MerchantTransCode;
  private String TransactionsTempID;
  private String BankAccountID;
  private String BankFee;
  
  public String getMerchantTransCode()
  {
    return this.MerchantTransCode;
  }
  
  public String getTransactionsTempID()
  {
    return this.TransactionsTempID;
  }
  
  public String getBankAccountID()
  {
    return this.BankAccountID;
  }
  
  public String getBankFee()
  {
    return this.BankFee;
  }
}

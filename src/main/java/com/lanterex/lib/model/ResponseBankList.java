package com.lanterex.lib.model;

import java.util.List;

/** Reply to the bank-list request: the banks the website may pay through. */
public class ResponseBankList extends DataResponse
{
  private List<Bank> Banks;
  
  public List<Bank> getBanks()
  {
    return this.Banks;
  }
}

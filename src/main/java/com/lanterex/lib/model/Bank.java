/*
 * Bank entry with an id, a name, a LogoGrid value and a type, exposed through getters only, with
 * no setters.
 */
package com.lanterex.lib.model;

public class Bank
{
  private int BankID;
  private String BankName;
  private String LogoGrid;
  private int BankType;
  
  public int getBankID()
  {
    return this.BankID;
  }
  
  public String getBankName()
  {
    return this.BankName;
  }
  
  public String getLogoGrid()
  {
    return this.LogoGrid;
  }
  
  public int getBankType()
  {
    return this.BankType;
  }
}

package com.lanterex.lib.adapter;

import android.widget.TextView;

/** The views of one BankAccountAdapter row, kept in the row's tag so a recycled row can be filled again. */
final class AccountTagHolder
{
  final BankAccountAdapter adapter;
  /** "N: bank code" */
  TextView bankText;
  /** "Account number: number" */
  TextView accountText;
  
  AccountTagHolder(BankAccountAdapter adapter)
  {
    this.adapter = adapter;
  }
}

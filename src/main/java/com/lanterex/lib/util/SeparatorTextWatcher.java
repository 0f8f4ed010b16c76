/*
 * Inserts a separator into an EditText as the user types, at fixed character positions.
 * beforeTextChanged snapshots the old text, and onTextChanged compares old and new lengths against
 * each position to add or remove separators. The edits it makes call the watcher again, which is
 * why each branch checks its own state before changing anything.
 */
package com.lanterex.lib.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class SeparatorTextWatcher
  implements TextWatcher
{
  private CharSequence previousText;
  private EditText editText;
  private String separator;
  /**
   * Positions count typed characters only; the i-th check subtracts i separator lengths to account
   * for the separators already inserted before it.
   */
  private int[] separatorPositions;
  
  public SeparatorTextWatcher(Activity activity, EditText editText, String separator, int... positions)
  {
    this.editText = editText;
    this.separator = separator;
    // Cloning the varargs array keeps later changes to the caller's array from moving the
    // separator positions.
    this.separatorPositions = positions.clone();
  }
  
  @Override
  public final void afterTextChanged(Editable editable) {}
  
  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    // The snapshot must be taken here, because onTextChanged measures the change only as a
    // difference in length from this text.
    this.previousText = text.toString();
  }
  
  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // Only the first matching position acts, because every branch returns.
    for (int i = 0; i < this.separatorPositions.length; i++)
    {
      // Typed up to a separator position: append the separator
      if ((this.previousText.length() - this.separator.length() * i == this.separatorPositions[i] - 1) && (text.length() - this.separator.length() * i == this.separatorPositions[i]))
      {
        this.editText.append(this.separator);
        return;
      }
      // Typed past a separator position without one: insert it before the new character
      if ((this.previousText.length() - this.separator.length() * i == this.separatorPositions[i]) && (text.length() - this.separator.length() * i == this.separatorPositions[i] + 1))
      {
        int sepStart = i * this.separator.length() + this.separatorPositions[i];
        int sepEnd = Math.min(this.separator.length() + sepStart, text.length());
        if (!this.editText.getText().toString().substring(sepStart, sepEnd).equals(this.separator)) {
          this.editText.getText().insert(text.length() - 1, this.separator);
        }
        return;
      }
      // Deleted into a multi-character separator: remove the rest of it
      if ((this.separator.length() > 1) && (this.previousText.length() - this.separator.length() * i == this.separatorPositions[i] + this.separator.length()) && (text.length() - this.separator.length() * i == this.separatorPositions[i] + this.separator.length() - 1))
      {
        int sepStart = i * this.separator.length() + this.separatorPositions[i];
        int sepEnd = Math.min(this.separator.length() + sepStart, text.length());
        this.editText.getText().delete(sepStart, sepEnd);
        return;
      }
    }
  }
}

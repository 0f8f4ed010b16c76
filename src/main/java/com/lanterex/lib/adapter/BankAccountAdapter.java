/*
 * Supplies rows for a list of bank accounts, building each row in code instead of from a layout
 * resource. getView builds a new row only when the list passes no view to reuse: a 65dp horizontal
 * strip with a fixed bank icon and a vertical column of two text lines. The two TextViews are kept
 * in an AccountTagHolder stored as the row's tag, so a recycled row is refilled by setting their
 * text instead of being rebuilt. Items are looked up by position in the list given to the
 * constructor, which this class only reads.
 */
package com.lanterex.lib.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanterex.lib.image.BankAccountIcon;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.util.Utils;
import com.lanterex.lib.values.Colors;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.widget.LogoImageView;
import com.lanterex.ui.DialogHelper;

import java.util.List;

public final class BankAccountAdapter extends BaseAdapter {
    private Activity activity;
    private List<BankAccountList> listAccount;
    private ImageLoader imageLoader;
    private LinearLayout linearLayout;

    public BankAccountAdapter(Activity activity, List<BankAccountList> list) {
        this.activity = activity;
        this.listAccount = list;
        // Initialises the shared ImageLoader singleton with a default configuration built from the
        // application context.
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity.getApplicationContext()));
    }

    private BankAccountList getAccount(int i) {
        return (BankAccountList) this.listAccount.get(i);
    }

    public final int getCount() {
        return this.listAccount.size();
    }

    public final Object getItem(int i) {
        return getAccount(i);
    }

    /**
     * The position doubles as the id, so an id follows the slot in the list rather than the
     * account.
     */
    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        String bankCode = this.getAccount(position).getBankCode();
        String bankAccount = this.getAccount(position).getBankAccount();
        if (view == null) {
            linearLayout = new LinearLayout(this.activity);
            // Row height is 65dp, which fits the 45dp logo plus its 10dp top and bottom margins
            // (45 + 10 + 10 = 65).
            AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(65, this.activity));
            this.linearLayout.setLayoutParams(rowParams);
            // Colour value 0 is fully transparent, so the list's own background shows through the
            // row.
            this.linearLayout.setBackgroundColor(0);
            this.linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
            		Utils.dpToPx(45, this.activity),
            		Utils.dpToPx(45, this.activity));

            LogoImageView bankLogo = new LogoImageView(this.activity);
            bankLogo.setImageDrawable(BankAccountIcon.drawable);
            
            logoParams.leftMargin = Utils.dpToPx(10, this.activity);
            logoParams.rightMargin = Utils.dpToPx(10, this.activity);
            logoParams.topMargin = Utils.dpToPx(10, this.activity);
            logoParams.bottomMargin = Utils.dpToPx(10, this.activity);
            bankLogo.setLayoutParams(logoParams);
            this.linearLayout.addView(bankLogo);
            
            LinearLayout descBank = DialogHelper.createLinearLayout(this.activity, 0, LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 10, 0, 10);
            
            // Rows are numbered from one: position 0 with bank code X reads "1: X".
            TextView labelBank = DialogHelper.createTextView(this.activity, new StringBuilder(String.valueOf(position + 1)).append(": ").append(bankCode).toString(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, 0, Colors.textColor);
            // The label comes from Strings.accountNumberLabel indexed by Utils.mode, followed by
            // the account number.
            TextView labelAccount = DialogHelper.createTextView(this.activity, new StringBuilder(String.valueOf(Strings.accountNumberLabel[Utils.mode])).append(": ").append(bankAccount).toString(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, 5, 0, 0, 0, Colors.textColor);
            
            descBank.addView(labelBank);
            descBank.addView(labelAccount);
            this.linearLayout.addView(descBank);
            
            AccountTagHolder tag = new AccountTagHolder(this);
            tag.bankText = labelBank;
            tag.accountText = labelAccount;
            view = this.linearLayout;
            view.setTag(tag);
        }
        // Runs for both new and recycled rows: the tag gives direct access to the two TextViews,
        // so their text is rewritten for this position and a reused row never keeps the previous
        // account's text.
        AccountTagHolder tag = (AccountTagHolder) view.getTag();
        tag.bankText.setText(new StringBuilder(String.valueOf(position + 1)).append(": ").append(bankCode).toString());
        tag.accountText.setText(new StringBuilder(String.valueOf(Strings.accountNumberLabel[Utils.mode])).append(": ").append(bankAccount).toString());
        return view;
    }
}

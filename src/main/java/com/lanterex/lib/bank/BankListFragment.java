/*
 * Builds a search row over a 3-column grid, then asks the payment server for the bank list of the
 * stored order's website and shows a progress dialog until the answer comes. onSuccess fills the
 * shared banks list, wraps it in a BankAdapter and sets that on the grid. After that, every edit
 * of the search box asks the adapter to filter by the trimmed text. Typing before the list arrives
 * does nothing because the adapter is still null, and text typed meanwhile is applied once the
 * list is loaded.
 */
package com.lanterex.lib.bank;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.adapter.BankAdapter;
import com.lanterex.lib.model.Bank;
import com.lanterex.lib.model.ResponseBankList;
import com.lanterex.lib.text.ColorResources;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;
import com.lanterex.net.SocketRequestTask;
import com.lanterex.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The domestic cards' first screen: the banks from the payment server in a 3-column grid of logos,
 * with a search box that narrows it by name. A tap routes through BankItemClickListener.
 */
public final class BankListFragment extends Fragment implements ApiCallback<ResponseBankList>, TextWatcher
{
	/** The banks shown, in grid order; BankAdapter filters this very list. */
	List<Bank> banks = new ArrayList<Bank>();
	FrameLayout container;
	ProgressDialog progressDialog;
	GridView grid;
	EditText searchInput;
	/**
	 * Null until the bank list arrives; afterTextChanged checks it for that reason.
	 */
	private BankAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.container = (FrameLayout) container;
		LinearLayout root = DialogHelper.createRootLayout(getActivity());
		root.setBackgroundColor(Color.WHITE);
		LinearLayout searchRow = DialogHelper.createRowLayout(getActivity(), ColorResources.rowBackground, LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, 40, 10, 10, 10, 10);
		this.searchInput = DialogHelper.createEditText(getActivity(), Strings.searchButton[Utils.mode], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 14, 0, 0, 5, 0, ColorResources.inputTextColor);
		this.searchInput.setSingleLine();
		this.searchInput.addTextChangedListener(this);
		searchRow.addView(this.searchInput);
		root.addView(searchRow);
		this.grid = new GridView(getActivity());
		this.grid.setNumColumns(3);
		// Height 0 with weight 1 makes the grid take all the height left under the search row.
		this.grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		this.grid.setOnItemClickListener(new BankItemClickListener(this));
		root.addView(this.grid);
		Utils.attachHideKeyboardListener(getActivity(), root);

		// The list field outlives the view, so it is emptied here before onSuccess appends a fresh
		// answer. Without this, returning to this screen would show each bank twice.
		this.banks.clear();
		this.adapter = null;
		this.progressDialog = ProgressDialog.show(getActivity(), "", Strings.gettingBankData[Utils.mode], true);
		// The request is keyed by the website ID of the order saved under "KEY_ORDER_MODEL".
		int webSiteId = Utils.loadResponseOrder(getActivity(), "KEY_ORDER_MODEL").getWebSiteID();
		new SocketRequestTask<ResponseBankList>(getActivity(), ResponseBankList.class, true, this).execute(new String[] { RequestBuilder.buildBankList(webSiteId) });
		return root;
	}

	@Override
	public void onSuccess(ResponseBankList result)
	{
		Utils.dismissSafely(this.progressDialog);
		// The answer can arrive after the fragment has left its activity; then there is nothing to
		// show it in.
		if (getActivity() == null) {
			return;
		}
		// A negative response code is a refusal. Its text is shown in the language of Utils.mode:
		// mode 0 uses desc, any other mode uses descEnglish.
		if (result.getResponseCode() < 0) {
			DialogHelper.showMessage(getActivity(), Utils.mode == 0 ? result.getDesc() : result.getDescEnglish());
			return;
		}
		this.banks.addAll(result.getBanks());
		this.adapter = new BankAdapter(getActivity(), this.banks);
		this.grid.setAdapter(this.adapter);
		// Applies any text typed during loading to the adapter just set.
		afterTextChanged(this.searchInput.getText());
	}

	@Override
	public void onError()
	{
		Utils.dismissSafely(this.progressDialog);
		if (getActivity() != null) {
			DialogHelper.showMessage(getActivity(), Strings.checkNetwork[Utils.mode]);
		}
	}

	@Override
	public void afterTextChanged(Editable text)
	{
		if (this.adapter != null) {
			// Trimmed, so "  abc " filters as "abc".
			this.adapter.filter(text.toString().trim());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {}
}

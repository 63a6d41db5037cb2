/*
 * Every method reads the shared static TaxiUtil.mCreditcardlist directly, so the rows follow
 * whatever that list holds. Type "P" or "B" picks the personal or business label, and default_card
 * "1" adds the default mark after it.
 */
package com.JallaTia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JallaTia.R;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.TaxiUtil;
import com.JallaTia.data.CreditCardData;

/**
 * Rows of TaxiUtil.mCreditcardlist: the masked card number with its type (personal or business)
 * and a mark on the default card. The closing "add card" entry shows only its text.
 */
public class CreditCardAdapter extends BaseAdapter {
	private final Context context;

	public CreditCardAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return TaxiUtil.mCreditcardlist.size();
	}

	@Override
	public Object getItem(int position) {
		return TaxiUtil.mCreditcardlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Newly inflated rows get the font here. A reused row already has it.
			row = View.inflate(context, R.layout.creditcard_item, null);
			FontHelper.applyFont(context, row, "DroidSans.ttf");
		}
		CreditCardData card = TaxiUtil.mCreditcardlist.get(position);
		((TextView) row.findViewById(R.id.cardItemTxt)).setText(card.getCard());
		// The "add card" entry has an empty type and default_card, so its info stays "" and that
		// line is hidden. Type "B" with default "1" gives the business label followed by "
		// (default)".
		String info = "";
		if (card.getType().equals("P"))
			info = context.getString(R.string.personalcard);
		else if (card.getType().equals("B"))
			info = context.getString(R.string.businesscard);
		if (card.getDefault_card().equals("1"))
			info += " (" + context.getString(R.string.default_card) + ")";
		TextView infoTxt = (TextView) row.findViewById(R.id.cardInfoTxt);
		infoTxt.setText(info);
		// Hidden when neither a known type nor the default mark applies.
		infoTxt.setVisibility(info.equals("") ? View.GONE : View.VISIBLE);
		return row;
	}
}

package com.JallaTia.data;

/**
 * One saved card of the passenger, as get_credit_card_details lists it. The list ends with an
 * "add card" entry whose card text is the addcard string and whose other values are empty.
 */
public class CreditCardData {

	private final String id, type, month, year, card, cvv, default_card, original_cardno, original_cvv;

	public CreditCardData(String id, String type, String month, String year, String card, String cvv,
			String default_card, String original_cardno, String original_cvv) {
		this.id = id;
		this.type = type;
		this.month = month;
		this.year = year;
		this.card = card;
		this.cvv = cvv;
		this.default_card = default_card;
		this.original_cardno = original_cardno;
		this.original_cvv = original_cvv;
	}

	public String getId() {
		return id;
	}

	/** "P" personal or "B" business. */
	public String getType() {
		return type;
	}

	public String getMonth() {
		return month;
	}

	public String getYear() {
		return year;
	}

	/** The masked card number. */
	public String getCard() {
		return card;
	}

	/** The masked CVV. */
	public String getCvv() {
		return cvv;
	}

	/** "1" for the default card. */
	public String getDefault_card() {
		return default_card;
	}

	public String getOriginal_cardno() {
		return original_cardno;
	}

	public String getOriginal_cvv() {
		return original_cvv;
	}
}

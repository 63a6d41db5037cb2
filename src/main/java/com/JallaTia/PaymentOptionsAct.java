/*
 * Shows the passenger's saved credit cards, lets them add, edit or delete a card, and offers a
 * choice between two payment options. Initialize binds the views and sends a GetCardlist request.
 * Its result rebuilds the shared TaxiUtil.mCreditcardlist, always ending with an add-card
 * placeholder, and posts message 0 to mHandler, which binds the list. Tapping an entry swaps the
 * list for a detail form in edit or add mode, tracked by Add. Done sends a CreditCard request,
 * remove sends a Deletecard request, and each success posts message 1, which refetches the cards
 * and shows the list again. Expiry is chosen in a month-and-year picker, and the slide menu routes
 * to other screens through ClickMethod.
 */
package com.JallaTia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.JallaTia.adapter.CreditCardAdapter;
import com.JallaTia.data.CreditCardData;
import com.JallaTia.data.MenuSlider;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionsAct extends MainActivity {
	/**
	 * Set in Initialize and cleared in onDestroy, but only if it still points at the instance
	 * being destroyed.
	 */
	public static PaymentOptionsAct mPayment = null;
	private TaxiUtil mUtil;
	private LinearLayout CancelBtn, CarddetailLay, ListLay;
	private TextView CancelTxt, DoneBtn,back_text;
	private Spinner CardtypeSpn;
	private EditText CardnoEdt, CvvEdt;
	private TextView ExpiryEdt, HeadTitle;
	private CheckBox Defaultcheck;
	private Button bookingsBtn;
	private ListView List;
	/**
	 * Holds 1 or 0, mirrored from the default checkbox listener, and sent as "default" in both add
	 * and edit requests. It is static, so the value outlives this instance.
	 */
	private static int DefaultCheck;
	private CreditCardAdapter adapter;
	private ArrayAdapter<String> card_adapter;
	/**
	 * Holds the spinner's label text until Done turns it into the code "P" or "B". It is static,
	 * so a code set by an earlier press stays in place across presses and instances.
	 */
	private static String Type = "";
	private Button removecardBtn;
	private DatePicker datePicker;
	/**
	 * Expiry year and 0-based month; requests and the expiry text add 1 to mMonth to make it
	 * 1-based again.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Masked number and CVV of the opened card; the focus listeners put them back when a field is
	 * left empty.
	 */
	private String xCardno, xCvv;
	/**
	 * True when the form was opened from the add-card placeholder; Done uses it to choose between
	 * the add and edit requests.
	 */
	public static boolean Add;
	/**
	 * Index into TaxiUtil.mCreditcardlist of the opened card; Deletecard removes this index when
	 * the server confirms the delete.
	 */
	private int cardPos;
	/**
	 * OriginalCard and OriginalCvv are the unmasked values sent when a field still shows masked
	 * text; cardId is the passenger_cardid of the opened card, used by both edit and delete.
	 */
	private static String OriginalCard, OriginalCvv, cardId;
	String c = "";
	String[] cardtype;
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the expiry picker.
	 */
	protected static final int DATE_DIALOG_ID = 0;
	private ImageView payment_paytm_check, payment_cash_check;
	private RelativeLayout payment_paytm_layout, payment_cash_layout;
	private SlidingMenu menu;
	private MenuSlider menu1;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.paymentoptionlay;
	}

	@Override
	public void Initialize() {
		// Registers this instance in shared static fields and in the activity list; onDestroy
		// undoes each step.
		mPayment = this;
		TaxiUtil.sContext = this;
		TaxiUtil.current_act = "PaymentOptionsAct";
		FontHelper.applyFont(this, findViewById(R.id.payment_contain),
				"DroidSans.ttf");
		TaxiUtil.mActivitylist.add(this);
		mUtil=new TaxiUtil(this);
		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(PaymentOptionsAct.this);
		adapter = new CreditCardAdapter(this);
		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		CancelTxt = (TextView) findViewById(R.id.leftIcon);
		CancelTxt.setVisibility(View.GONE);
		back_text = (TextView)findViewById(R.id.back_text);
		back_text.setVisibility(View.VISIBLE);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		DoneBtn.setBackground(getResources().getDrawable(
				R.drawable.draw_back_bg));
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.menu_payment));
		DoneBtn.setText(getResources().getString(R.string.edit));
		DoneBtn.setBackground(getResources().getDrawable(
				R.drawable.draw_back_bg));
		// Done stays hidden until a list entry opens the detail form.
		DoneBtn.setVisibility(View.GONE);
		CarddetailLay = (LinearLayout) findViewById(R.id.carddetail);
		ListLay = (LinearLayout) findViewById(R.id.cardlist);
		// The list shows first; whether CarddetailLay is shown later decides what Cancel and Back
		// do.
		CarddetailLay.setVisibility(View.GONE);
		CardtypeSpn = (Spinner) findViewById(R.id.cardtypeSpn);
		CardnoEdt = (EditText) findViewById(R.id.cardnoEdt);
		ExpiryEdt = (TextView) findViewById(R.id.expiryEdt);
		CvvEdt = (EditText) findViewById(R.id.cvvEdt);
		Defaultcheck = (CheckBox) findViewById(R.id.pay_checkBox1);
		bookingsBtn = (Button) findViewById(R.id.bookingBtn);
		removecardBtn = (Button) findViewById(R.id.removecardBtn);
		List = (ListView) findViewById(R.id.list);
		List.setDivider(null);
		payment_paytm_layout = (RelativeLayout) findViewById(R.id.payment_paytm_layout);
		payment_cash_layout = (RelativeLayout) findViewById(R.id.payment_cash_layout);
		payment_paytm_check = (ImageView) findViewById(R.id.payment_paytm_check);
		payment_cash_check = (ImageView) findViewById(R.id.payment_cash_check);
		// The two option rows act as a radio pair: tapping one shows its check image and hides the
		// other's. The choice is kept only in these views.
		payment_paytm_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payment_paytm_check.setVisibility(View.VISIBLE);
				payment_cash_check.setVisibility(View.INVISIBLE);
			}
		});
		payment_cash_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payment_paytm_check.setVisibility(View.INVISIBLE);
				payment_cash_check.setVisibility(View.VISIBLE);
			}
		});
		// A non-empty trip_id session value means a trip is in progress, so this goes to
		// OngoingTrip; otherwise it opens BookTaxiAct. In both cases this screen finishes.
		bookingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SessionSave.getSession("trip_id",
						PaymentOptionsAct.this).equals("")) {
					Intent i = new Intent(PaymentOptionsAct.this,
							OngoingTrip.class);
					overridePendingTransition(R.anim.trans_right_in,
							R.anim.trans_right_out);
					startActivity(i);
					finish();
				} else {
					Intent i = new Intent(PaymentOptionsAct.this,
							BookTaxiAct.class);
					overridePendingTransition(R.anim.trans_right_in,
							R.anim.trans_right_out);
					startActivity(i);
					finish();
				}
			}
		});
		// Any text containing "X" counts as the masked number, so focusing clears it for fresh
		// input. Leaving the field empty restores xCardno, and Done then swaps that masked text
		// for OriginalCard.
		CardnoEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (CardnoEdt.getText().toString().contains("X")) {
						CardnoEdt.setText("");
					}
				} else {
					if (CardnoEdt.getText().length() <= 0) {
						CardnoEdt.setText(xCardno);
					}
				}
			}
		});
		// Same masking round trip as the card number, applied to the CVV with xCvv and
		// OriginalCvv.
		CvvEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (CvvEdt.getText().toString().contains("X")) {
						CvvEdt.setText("");
					}
				} else {
					if (CvvEdt.getText().length() <= 0) {
						CvvEdt.setText(xCvv);
					}
				}
			}
		});
		Defaultcheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							DefaultCheck = 1;
						} else {
							DefaultCheck = 0;
						}
					}
				});
		// When the detail form is open, message 1 closes it and reloads the list; otherwise the
		// button opens or closes the slide menu.
		CancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HeadTitle.setText(getResources()
						.getString(R.string.menu_payment));
				if (CarddetailLay.isShown()) {
					mHandler.sendEmptyMessage(1);
				} else {
					menu.toggle();
				}
			}
		});
		// Both branches run the same steps: map the label to a code, require a type, check the
		// number and then the expiry, and finally build the JSON request. Only the edit branch
		// sends passenger_cardid and substitutes the unmasked originals.
		DoneBtn.setOnClickListener(new View.OnClickListener() {
			private String cardno;
			private String cvv;

			@Override
			public void onClick(View v) {
				try {
					if (Add) {
						cardno = CardnoEdt.getText().toString().trim();
						cvv = CvvEdt.getText().toString().trim();
						// Type holds the spinner label; for example, picking the business label
						// gives "B". If Type is already a code from an earlier press, neither
						// comparison matches and the code is kept.
						if (Type.equals(""
								+ getResources().getString(
										R.string.personalcard))) {
							Type = "P";
						} else if (Type.equals(""
								+ getResources().getString(
										R.string.businesscard))) {
							Type = "B";
						}
						// Type is empty only when no spinner selection has been recorded since the
						// add form reset it. The alert then stops the request.
						if (Type.equals("")) {
							alert_view(PaymentOptionsAct.this, ""
									+ getResources()
											.getString(R.string.message), ""
									+ getResources().getString(
											R.string.select_card_type), ""
									+ getResources().getString(R.string.ok), "");
							return;
						}
						System.out.println("nanananadd" + Type);
						// The expiry is checked only after the card number passes, and nothing is
						// sent unless both checks succeed.
						if (validations(ValidateAction.isValidCard,
								PaymentOptionsAct.this, cardno)) {
							if (validations(ValidateAction.isValidExpiry,
									PaymentOptionsAct.this,
									ExpiryEdt.getText().toString())) {
								try {
									JSONObject obj_new = new JSONObject();
									obj_new.put("passenger_id", SessionSave
											.getSession("Id",
													PaymentOptionsAct.this));
									obj_new.put(
											"email",
											SessionSave.getSession("Email",
													PaymentOptionsAct.this));
									obj_new.put("creditcard_no", cardno);
									// Converts back to a 1-based month; for example, mMonth 2 is
									// sent as 3.
									obj_new.put("expdatemonth", mMonth + 1);
									obj_new.put("expdateyear", mYear);
									obj_new.put("creditcard_cvv", cvv);
									obj_new.put("card_type", Type);
									obj_new.put("default", DefaultCheck);
									// The CreditCard constructor fires the request at once; its
									// getResult handles the reply.
									new CreditCard("type=add_card_details",
											obj_new);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						cardno = CardnoEdt.getText().toString().trim();
						cvv = CvvEdt.getText().toString().trim();
						if (Type.trim().equals(
								""
										+ getResources().getString(
												R.string.personalcard))) {
							Type = "P";
						} else if (Type.trim().equals(
								""
										+ getResources().getString(
												R.string.businesscard))) {
							Type = "B";
						}
						// Same guard as the add branch: an empty Type shows an alert and stops the
						// save.
						if (Type.equals("")) {
							alert_view(PaymentOptionsAct.this, ""
									+ getResources()
											.getString(R.string.message), ""
									+ getResources().getString(
											R.string.select_card_type), ""
									+ getResources().getString(R.string.ok), "");
							return;
						}
						System.out.println("nanananaddn" + Type);
						if (validations(ValidateAction.isValidCard,
								PaymentOptionsAct.this, cardno)) {
							if (validations(ValidateAction.isValidExpiry,
									PaymentOptionsAct.this,
									ExpiryEdt.getText().toString())) {
								// Masked text still in the field means the user left it unchanged,
								// so the stored unmasked value is sent instead.
								if (cardno.contains("X")) {
									cardno = OriginalCard;
								}
								if (cvv.contains("X")) {
									cvv = OriginalCvv;
								}
								try {
									JSONObject obje = new JSONObject();
									obje.put("passenger_cardid", cardId);
									obje.put("passenger_id", SessionSave
											.getSession("Id",
													PaymentOptionsAct.this));
									obje.put(
											"email",
											SessionSave.getSession("Email",
													PaymentOptionsAct.this));
									obje.put("creditcard_no", cardno);
									obje.put("expdatemonth", mMonth + 1);
									obje.put("expdateyear", mYear);
									obje.put("creditcard_cvv", cvv);
									obje.put("card_type", Type);
									obje.put("default", DefaultCheck);
									new CreditCard("type=edit_card_details",
											obje);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Joins the two labels with "~" and splits them again. String.split drops the trailing
		// empty piece, so the list has two entries: index 0 is personal and index 1 is business,
		// matching the positions the click handler selects.
		c = (getResources().getString(R.string.personalcard) + "~"
				+ getResources().getString(R.string.businesscard) + "~");
		cardtype = c.split("~");
		card_adapter = new ArrayAdapter<String>(this, R.layout.spinneritem_lay,
				cardtype);
		card_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		CardtypeSpn.setAdapter(card_adapter);
		CardtypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int i,
					long id) {
				// Stores the label text, not the code; Done converts it.
				Type = parent.getItemAtPosition(i).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ExpiryEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Activity.showDialog calls onCreateDialog only the first time for this id and
				// reuses that dialog afterwards.
				showDialog(DATE_DIALOG_ID);
			}
		});
		// Initial fetch, with empty card_type and default fields.
		try {
			JSONObject obj_new = new JSONObject();
			obj_new.put("passenger_id",
					SessionSave.getSession("Id", PaymentOptionsAct.this));
			obj_new.put("card_type", "");
			obj_new.put("default", "");
			new GetCardlist("type=get_credit_card_details", obj_new);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Asks for confirmation in a dialog that can't be cancelled, so the user must press Yes or
		// No. Yes sends a delete request for cardId, the card last opened.
		removecardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					View v1 = View.inflate(PaymentOptionsAct.this,
							R.layout.netcon_lay, null);
					final Dialog mDialog = new Dialog(PaymentOptionsAct.this,
							R.style.dialogwinddow);
					mDialog.setContentView(v1);
					mDialog.setCancelable(false);
					mDialog.show();
					FontHelper.applyFont(PaymentOptionsAct.this,
							mDialog.findViewById(R.id.alert_id),
							"DroidSans.ttf");
					final TextView tit = (TextView) mDialog
							.findViewById(R.id.title_text);
					final TextView msg = (TextView) mDialog
							.findViewById(R.id.message_text);
					Button ok_but = (Button) mDialog
							.findViewById(R.id.button_success);
					Button can_but = (Button) mDialog
							.findViewById(R.id.button_failure);
					tit.setText("" + getResources().getString(R.string.message));
					msg.setText(""
							+ getResources().getString(R.string.confirmdelete));
					ok_but.setText("" + getResources().getString(R.string.yes));
					can_but.setText("" + getResources().getString(R.string.no));
					ok_but.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								mDialog.dismiss();
								try {
									JSONObject obj = new JSONObject();
									obj.put("passenger_id", SessionSave
											.getSession("Id",
													PaymentOptionsAct.this));
									obj.put("passenger_cardid", cardId);
									new Deletecard("type=credit_card_delete",
											obj);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					can_but.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A Handler made without a Looper binds to the thread that creates it, here the activity's
	 * thread, so both messages run on the UI thread. Message 0 binds the list and its click
	 * handling. Message 1 leaves the detail form, refetches the cards and restores the list
	 * header.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				List.setAdapter(adapter);
				List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					private int position;
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int pos, long id) {
						CancelTxt.setText(getResources().getString(
								R.string.cancel));
						CancelTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								0, 0);
						// An entry whose card text is not the add-card label is a saved card and
						// opens edit mode. The placeholder opens add mode.
						if (!TaxiUtil.mCreditcardlist.get(pos)
								.getCard()
								.equals(""
										+ getResources().getString(
												R.string.addcard))) {
							HeadTitle.setText(getResources().getString(
									R.string.menu_payment));
							ListLay.setVisibility(View.GONE);
							DoneBtn.setVisibility(View.VISIBLE);
							CarddetailLay.setVisibility(View.VISIBLE);
							removecardBtn.setVisibility(View.VISIBLE);
							Add = false;
							DoneBtn.setText(getResources().getString(
									R.string.save));
							DoneBtn.setBackground(getResources().getDrawable(
									R.drawable.draw_back_bg));
							// Expects numeric year and month strings from the server.
							mYear = Integer.parseInt(TaxiUtil.mCreditcardlist
									.get(pos).getYear());
							// stored month is 1-based, mMonth is 0-based
							mMonth = Integer.parseInt(TaxiUtil.mCreditcardlist
									.get(pos).getMonth()) - 1;
							xCardno = TaxiUtil.mCreditcardlist.get(pos)
									.getCard();
							CardnoEdt.setText(xCardno);
							// Shows the month as 1-based, for example mMonth 2 gives "3/" followed
							// by the year.
							ExpiryEdt.setText((mMonth + 1) + "/" + mYear);
							xCvv = TaxiUtil.mCreditcardlist.get(pos).getCvv();
							CvvEdt.setText(xCvv);
							OriginalCard = TaxiUtil.mCreditcardlist.get(pos)
									.getOriginal_cardno();
							cardId = TaxiUtil.mCreditcardlist.get(pos).getId();
							cardPos = pos;
							OriginalCvv = TaxiUtil.mCreditcardlist.get(pos)
									.getOriginal_cvv();
							// Type "P" selects spinner index 0; any other value selects index 1.
							if (TaxiUtil.mCreditcardlist.get(pos).getType()
									.equals("P")) {
								position = 0;
							} else {
								position = 1;
							}
							// Cleared first, so only a default_card of "1" leaves the box checked.
							Defaultcheck.setChecked(false);
							if (TaxiUtil.mCreditcardlist.get(pos)
									.getDefault_card().equals("1")) {
								Defaultcheck.setChecked(true);
							}
							CardtypeSpn.setSelection(position);
						} else if (TaxiUtil
								.mCreditcardlist
								.get(pos)
								.getCard()
								.equals(""
										+ getResources().getString(
												R.string.addcard))) {
							HeadTitle.setText(getResources().getString(
									R.string.menu_payment));
							// Resetting the adapter and Type makes the add form start with no
							// earlier selection. The expiry fields default to the current month
							// and year, even though the expiry text is blank.
							CardtypeSpn.setAdapter(card_adapter);
							Type = "";
							Add = true;
							CardnoEdt.setText("");
							ExpiryEdt.setText("");
							CvvEdt.setText("");
							ListLay.setVisibility(View.GONE);
							DoneBtn.setVisibility(View.VISIBLE);
							Defaultcheck.setChecked(false);
							CarddetailLay.setVisibility(View.VISIBLE);
							final Calendar c = Calendar.getInstance();
							mYear = c.get(Calendar.YEAR);
							mMonth = c.get(Calendar.MONTH);
							mDay = c.get(Calendar.DAY_OF_MONTH);
							DoneBtn.setText(getResources()
									.getString(R.string.save));
						}
					}
				});
			}
			// Also sent after a successful add, edit or delete, and by Cancel and Back while the
			// form is open.
			if (msg.what == 1) {
				DoneBtn.setVisibility(View.GONE);
				Add = false;
				try {
					JSONObject obj = new JSONObject();
					obj.put("passenger_id",
							SessionSave.getSession("Id", PaymentOptionsAct.this));
					obj.put("card_type", "");
					obj.put("default", "");
					new GetCardlist("type=get_credit_card_details", obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				removecardBtn.setVisibility(View.GONE);
				CarddetailLay.setVisibility(View.GONE);
				ListLay.setVisibility(View.VISIBLE);
				HeadTitle.setText(getResources().getString(
						R.string.menu_payment));
				CancelTxt.setText(getResources().getString(R.string.back));
				CancelTxt.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.arrow_back, 0, 0, 0);
			}
		}
	};

	/**
	 * Its constructor fires the request. getResult rebuilds the shared card list: status 1 adds
	 * each card, then the placeholder, and saves Credit_Card as "1"; status 2 adds only the
	 * placeholder and saves "0". Any other status leaves the list empty, so message 0 is not sent
	 * and the list is not rebound.
	 */
	private class GetCardlist implements APIResult {
		public GetCardlist(String url, JSONObject jsonObj_cat) {
			new APIService_Volley_JSON(PaymentOptionsAct.this, GetCardlist.this,
					jsonObj_cat, false).execute(url);
		}
		@Override
		public void getResult(boolean isFinish, final String result) {
			try {
				if (isFinish) {
					// The list is cleared before the reply is parsed, so a JSONException leaves it
					// empty.
					if (TaxiUtil.mCreditcardlist.size() != 0) {
						TaxiUtil.mCreditcardlist.clear();
					}
					JSONObject jsonObje = new JSONObject(result);
					if (jsonObje.getInt("status") == 1) {
						JSONArray jArray = jsonObje.getJSONArray("detail");
						int length = jArray.length();
						for (int i = 0; i < length; i++) {
							String pass_cardid = jArray.getJSONObject(i)
									.getString("passenger_cardid");
							String card_type = jArray.getJSONObject(i)
									.getString("card_type");
							String expdatemonth = jArray.getJSONObject(i)
									.getString("expdatemonth");
							String expdateyear = jArray.getJSONObject(i)
									.getString("expdateyear");
							String masked_creditcard_no = jArray.getJSONObject(
									i).getString("masked_creditcard_no");
							String masked_creditcard_cvv = jArray
									.getJSONObject(i).getString(
											"masked_creditcard_cvv");
							String creditcard_no = jArray.getJSONObject(i)
									.getString("creditcard_no");
							String creditcard_cvv = jArray.getJSONObject(i)
									.getString("creditcard_cvv");
							String default_card = jArray.getJSONObject(i)
									.getString("default_card");
							CreditCardData data = new CreditCardData(
									pass_cardid, card_type, expdatemonth,
									expdateyear, masked_creditcard_no,
									masked_creditcard_cvv, default_card,
									creditcard_no, creditcard_cvv);
							TaxiUtil.mCreditcardlist.add(data);
						}
						// The add-card label goes in the masked-card slot; the click handler
						// compares against it, and because it is appended last it is always the
						// final row.
						CreditCardData data = new CreditCardData("", "", "", "",
								"" + getResources().getString(R.string.addcard),
								"", "", "", "");
						TaxiUtil.mCreditcardlist.add(data);
					} else if (jsonObje.getInt("status") == 2) {
						CreditCardData data = new CreditCardData("", "", "", "",
								"" + getResources().getString(R.string.addcard),
								"", "", "", "");
						TaxiUtil.mCreditcardlist.add(data);
						SessionSave.saveSession("Credit_Card", "0",
								PaymentOptionsAct.this);
					}
					if (TaxiUtil.mCreditcardlist.size() != 0) {
						mHandler.sendEmptyMessage(0);
						if (jsonObje.getInt("status") == 1) {
							SessionSave.saveSession("Credit_Card", "1",
									PaymentOptionsAct.this);
						}
					}
				} else {
					// When the request does not finish, the result string is shown as a toast on
					// the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowToast(PaymentOptionsAct.this, result);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the reply to an add or edit request. Status 1 shows the server message and posts
	 * message 1 to go back to the refreshed list; any other status shows the message and keeps the
	 * form open. A reply that can't be parsed is shown as a toast.
	 */
	private class CreditCard implements APIResult {
		public CreditCard(String url, JSONObject jsonObj_cat) {
			new APIService_Volley_JSON(PaymentOptionsAct.this, CreditCard.this,
					jsonObj_cat, false).execute(url);
		}

		@Override
		public void getResult(boolean isFinish, final String result) {
			if (isFinish) {
				try {
					JSONObject json_getmsg = new JSONObject(result);
					if (json_getmsg.getInt("status") == 1) {
						alert_view(PaymentOptionsAct.this, ""
								+ getResources().getString(R.string.message),
								json_getmsg.getString("message"), ""
										+ getResources().getString(R.string.ok),
								"");
						mHandler.sendEmptyMessage(1);
					} else {
						alert_view(PaymentOptionsAct.this, ""
								+ getResources().getString(R.string.message),
								json_getmsg.getString("message"), ""
										+ getResources().getString(R.string.ok),
								"");
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowToast(PaymentOptionsAct.this, result);
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowToast(PaymentOptionsAct.this, result);
					}
				});
			}
		}
	}

	/**
	 * On status 1 the entry at cardPos is removed locally before message 1 refetches the whole
	 * list; other statuses only show the server message.
	 */
	private class Deletecard implements APIResult {
		public Deletecard(String url, JSONObject jsonObj_cat) {
			new APIService_Volley_JSON(PaymentOptionsAct.this, Deletecard.this,
					jsonObj_cat, false).execute(url);
		}
		@Override
		public void getResult(boolean isFinish, final String result) {
			try {
				if (isFinish) {
					JSONObject jsonObje = new JSONObject(result);
					if (jsonObje.getInt("status") == 1) {
						TaxiUtil.mCreditcardlist.remove(cardPos);
						mHandler.sendEmptyMessage(1);
						alert_view(PaymentOptionsAct.this, ""
								+ getResources().getString(R.string.message),
								"" + jsonObje.getString("message"), ""
										+ getResources().getString(R.string.ok),
								"");
					} else {
						alert_view(
								PaymentOptionsAct.this,
								"" + getResources().getString(R.string.message),
								"" + jsonObje.getString("message"),
								""+ getResources().getString(R.string.ok),
								"");
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowToast(PaymentOptionsAct.this, result);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the expiry as month/year with a 1-based month, for example mMonth 0 gives "1/"
	 * followed by the year.
	 */
	private void updateDisplay() {
		ExpiryEdt.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mYear));
	}

	/**
	 * Keeps only the year and month; the picked day is ignored.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datepic = new DatePickerDialog(this,
					mDateSetListener, year, month, mDay);
			// Pattern gives the short weekday, two-digit day, short month name and four-digit
			// year.
			SimpleDateFormat sdf = new SimpleDateFormat("EE dd MMM yyyy");
			String formattedDate = sdf.format(c.getTime());
			datepic.setTitle(formattedDate);
			// hide the day field so only month and year can be picked
			try {
				// Reaches the platform's private picker fields by name. If a field is absent, the
				// exception is printed and the dialog is built with the day column visible.
				Field datePickerDialogField = datepic.getClass()
						.getDeclaredField("mDatePicker");
				datePickerDialogField.setAccessible(true);
				try {
					datePicker = (DatePicker) datePickerDialogField
							.get(datepic);
					Field datePickerFields[] = datePickerDialogField
							.getType().getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField
										.getName())) {
							datePickerField.setAccessible(true);
							((View) datePickerField.get(datePicker))
									.setVisibility(View.GONE);
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			// c is fixed when the dialog is created, and the dialog is reused, so "now" here means
			// that first creation. A year before it resets to that year with mMonth and mDay. A
			// month before it in the same year resets to that month; for example, current month
			// index 5 and a chosen 3 give 5. An earlier day in the current month resets to that
			// day.
			datePicker.init(year, month, mDay, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					if (year < c.get(Calendar.YEAR)) {
						view.updateDate(c.get(Calendar.YEAR), mMonth, mDay);
					}
					if (monthOfYear < c.get(Calendar.MONTH)
							&& year == c.get(Calendar.YEAR)) {
						view.updateDate(c.get(Calendar.YEAR),
								c.get(Calendar.MONTH), mDay);
					}
					if (dayOfMonth < c.get(Calendar.DAY_OF_MONTH)
							&& year == c.get(Calendar.YEAR)
							&& monthOfYear == c.get(Calendar.MONTH)) {
						view.updateDate(c.get(Calendar.YEAR),
								c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH));
					}
				}
			});
			return datepic;
		}
		return null;
	}

	/**
	 * Dispatches slide-menu taps by view id. Most entries show a loader, start another screen and
	 * finish this one; the payment entry only closes the menu, since this screen is already
	 * showing.
	 */
	public void ClickMethod(final View v) {
		switch (v.getId()) {
		case R.id.book_taxi:
			showLoading(PaymentOptionsAct.this);
			if (!SessionSave.getSession("trip_id", PaymentOptionsAct.this)
					.equals("")) {
				Intent i = new Intent(PaymentOptionsAct.this, OngoingTrip.class);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(PaymentOptionsAct.this, BookTaxiAct.class);
				startActivity(i);
				finish();
			}
			break;
		case R.id.menu_about:
			showLoading(PaymentOptionsAct.this);
			startActivity(new Intent(PaymentOptionsAct.this, AboutAct.class));
			finish();
			break;
		case R.id.menu_customer_support:
			menu.toggle();
			customer_support_view(PaymentOptionsAct.this, ""
					+ getResources().getString(R.string.call_title), ""
					+ getResources().getString(R.string.call_msg), ""
					+ getResources().getString(R.string.call_ok), ""
					+ getResources().getString(R.string.call_cancel));
			break;
		case R.id.menu_emergency_contact:
			startActivity(new Intent(PaymentOptionsAct.this, SOS_ACT.class));
			finish();
			break;
		case R.id.menu_fare:
			showLoading(PaymentOptionsAct.this);
			startActivity(new Intent(PaymentOptionsAct.this, FareAct.class));
			finish();
			break;
		case R.id.menu_favourites:
			showLoading(PaymentOptionsAct.this);
			startActivity(new Intent(PaymentOptionsAct.this,
					FavouritesAct.class));
			finish();
			break;
		// Opens OngoingTrip only when a trip_id is stored; otherwise it shows a no-trip alert and
		// stays here.
		case R.id.menu_gettaxi:
			try {
				if (!SessionSave.getSession("trip_id", PaymentOptionsAct.this)
						.equals("")) {
					showLoading(PaymentOptionsAct.this);
					Intent i2 = new Intent(PaymentOptionsAct.this,
							OngoingTrip.class);
					i2.setFlags(810123264);
					startActivity(i2);
					finish();
				} else {
					alert_view(PaymentOptionsAct.this, ""
							+ getResources().getString(R.string.message), ""
							+ getResources().getString(R.string.no_going_trip),
							"" + getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_history:
			showLoading(PaymentOptionsAct.this);
			startActivity(new Intent(PaymentOptionsAct.this,
					TripHistoryAct.class));
			finish();
			break;
		case R.id.menu_invite:
			showLoading(PaymentOptionsAct.this);
			startActivity(new Intent(PaymentOptionsAct.this,
					InviteFriendAct.class));
			finish();
			break;
		case R.id.menu_logout:
			// The menu is closed before logout starts.
			menu.toggle();
			try {
				logout(PaymentOptionsAct.this, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_me:
			showLoading(PaymentOptionsAct.this);
			startActivity(new Intent(PaymentOptionsAct.this, ProfileAct.class));
			finish();
			break;
		case R.id.menu_payment:
			menu.toggle();
			break;
		case R.id.menu_settings:
			showLoading(PaymentOptionsAct.this);
			startActivity(new Intent(PaymentOptionsAct.this, Language.class));
			finish();
			break;
		case R.id.menu_wallet:
			showLoading(PaymentOptionsAct.this);
			startActivity(new Intent(PaymentOptionsAct.this, WalletAct.class));
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (CarddetailLay.isShown()) {
				mHandler.sendEmptyMessage(1);
				return true;
			}
			if (menu.isMenuShowing()) {
				menu.toggle();
				return true;
			}
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The static fields are reset only if they still point at this instance, so a newer
		// instance's registration is kept. sContext falls back to the application context rather
		// than null.
		TaxiUtil.mActivitylist.remove(this);
		if (mPayment == this) {
			mPayment = null;
		}
		if (TaxiUtil.sContext == this) {
			TaxiUtil.sContext = getApplicationContext();
		}
		// Dismisses the base activity's dialog if it is still showing.
		if (mshowDialog != null && mshowDialog.isShowing()) {
			mshowDialog.dismiss();
			mshowDialog = null;
		}
		super.onDestroy();
	}

}

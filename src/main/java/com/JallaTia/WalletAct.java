/*
 * Wallet screen for the logged-in passenger. Initialize registers the activity in
 * TaxiUtil.mActivitylist and the static mWalletAct, builds the slide menu, binds views, requests
 * the balance through WalletBal and then attaches click listeners. WalletBal's callback fills in
 * the balance, the allowed top-up range used as the input hint, and three preset amounts. Tapping
 * a preset copies its amount into the input field. The promo link opens a dialog whose code is
 * checked by CheckPromoCode, while the add-money button only shows a "not available" alert.
 * ClickMethod routes side-menu items to other screens, and onDestroy undoes the registration and
 * closes any open dialogs.
 */
package com.JallaTia;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JallaTia.data.MenuSlider;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.service.APIService_HTTP_JSON;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletAct extends MainActivity implements View.OnClickListener {
    private LinearLayout SlideImg,Donelay;
    /**
     * Static handle to the live instance. It is set in Initialize and cleared in onDestroy only if
     * it still points to this instance.
     */
    public static WalletAct mWalletAct;
    private MenuSlider menu1;
    private SlidingMenu menu;
    private TextView HeadTitle,walletbalTxt,monoption1,monoption2,monoption3,procodeTxt,leftIcon,BackBtn;
    private Button addmoneyBut;
    private EditText addmoneyEdt;
    /**
     * wallet_amount_range holds the server's "min-max" text; the other three are the preset
     * amounts. wallet_amount2 and wallet_amount3 stay null until the balance response arrives.
     */
    private String wallet_amount_range="",wallet_amount1="",wallet_amount2,wallet_amount3;
    /**
     * Last balance reported by the server; it is formatted to two decimals for display.
     */
    private Double walletAmount;
    /**
     * Top-up bounds parsed from wallet_amount_range. They stay 0 until a range containing a dash
     * is received.
     */
    private int  range1,range2;
    private Dialog mDialog;
    /**
     * Code entered in the promo dialog. It is reset to empty on every failed or rejected check.
     */
    private String promoCode="";
    private int addMoney=0;
    @Override
    public int setLayout() {
        return R.layout.walletlay;
    }

    @Override
    public void Initialize() {
        // Registered in the shared activity list; onDestroy removes it again so the list does not
        // keep finished activities.
        TaxiUtil.mActivitylist.add(this);
        mWalletAct=this;

        menu1 = new MenuSlider(WalletAct.this,menu);
        // The returned menu is stored and later toggled by the back text and by some ClickMethod
        // items.
        menu = menu1.slidemenu(WalletAct.this);
        SlideImg = findViewById(R.id.leftIconTxt);
        FontHelper.applyFont(WalletAct.this, findViewById(R.id.rootContain), "DroidSans.ttf");
        // The header's right-hand area and left icon are hidden, and the back text is shown; on
        // this screen the back text opens the slide menu.
        Donelay=findViewById(R.id.rightlay); Donelay.setVisibility(View.INVISIBLE);
        leftIcon=findViewById(R.id.leftIcon); leftIcon.setVisibility(View.GONE);
        BackBtn=findViewById(R.id.back_text); BackBtn.setVisibility(View.VISIBLE);
        HeadTitle=findViewById(R.id.header_titleTxt); HeadTitle.setText(getResources().getString(R.string.wallet));

        walletbalTxt=findViewById(R.id.walletbalTxt);
        addmoneyBut=findViewById(R.id.addmoneyBut);
        addmoneyEdt=findViewById(R.id.addmoneyEdt);

        monoption1=findViewById(R.id.monoption1);
        monoption2=findViewById(R.id.monoption2);
        monoption3=findViewById(R.id.monoption3);
        procodeTxt=findViewById(R.id.procodeTxt);


        // The request is asynchronous, so the click listeners below are in place before the result
        // arrives.
        CheckWallet();

        setOnclickListener();
    }
    private void setOnclickListener()
    {
        BackBtn.setOnClickListener(WalletAct.this);
        addmoneyBut.setOnClickListener(WalletAct.this);
        monoption1.setOnClickListener(WalletAct.this);
        monoption2.setOnClickListener(WalletAct.this);
        monoption3.setOnClickListener(WalletAct.this);
        procodeTxt.setOnClickListener(WalletAct.this);
    }
    /**
     * Sends the session passenger id with the passenger_wallet request type. Any exception while
     * building the payload is only logged.
     */
    private void CheckWallet()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("passenger_id", SessionSave.getSession("Id", WalletAct.this));
            new WalletBal("type=passenger_wallet", jsonObject);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private class WalletBal implements APIResult
    {
        /**
         * Creating a WalletBal starts the request at once, with this object as the callback that
         * receives getResult.
         */
        private WalletBal(String url,JSONObject jsonObject)
        {
           new APIService_Volley_JSON(WalletAct.this, this, jsonObject, false).execute(new String[]{url});
        }

        public void getResult(boolean isSuccess, final String result) {

            if (isSuccess) {

                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Only status 1 fills the screen; any other status shows a zero balance and
                    // leaves the range and preset fields unchanged.
                    if(resultObj.getInt("status")==1){
                        walletAmount=Double.parseDouble(resultObj.getString("wallet_amount"));
                        wallet_amount_range=resultObj.getJSONObject("amount_details").getString("wallet_amount_range");
                        wallet_amount1=resultObj.getJSONObject("amount_details").getString("wallet_amount1");
                        wallet_amount2=resultObj.getJSONObject("amount_details").getString("wallet_amount2");
                        wallet_amount3=resultObj.getJSONObject("amount_details").getString("wallet_amount3");
                        // For example, "100-5000" splits into range1 100 and range2 5000. A range
                        // without a dash leaves both at their previous values.
                        String[] line = wallet_amount_range.split("-");
                        if(line.length>1){
                            range1=Integer.parseInt(line[0]);
                            range2=Integer.parseInt(line[1]);
                        }

                        // With currency "$" and the range above, the hint reads the amount_between
                        // text followed by " $100-$5000".
                        addmoneyEdt.setHint(getResources().getString(R.string.amount_between)+" "+SessionSave.getSession("Currency",WalletAct.this)+range1+"-"+SessionSave.getSession("Currency",WalletAct.this)+range2);

                     monoption1.setText(SessionSave.getSession("Currency",WalletAct.this)+wallet_amount1);
                     monoption2.setText(SessionSave.getSession("Currency",WalletAct.this)+wallet_amount2);
                        monoption3.setText(SessionSave.getSession("Currency",WalletAct.this)+wallet_amount3);

                        // Two-decimal formatting, so a balance of 12.5 shows as "12.50" after the
                        // currency.
                        walletbalTxt.setText(SessionSave.getSession("Currency", WalletAct.this) + "" + String.format("%.2f", walletAmount));
                    }else {
                        walletbalTxt.setText(SessionSave.getSession("Currency",WalletAct.this)+"0.00");
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else {
                // On failure, result carries the message, which is posted to the UI thread as a
                // toast.
                WalletAct.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ShowToast(WalletAct.this,result);
                    }
                });
            }
        }
    }

    /**
     * Reuses the generic alert layout as a promo entry form: the failure button and message text
     * are hidden and the edit field is shown.
     */
    private void ShowPromoDilaog() {
        try {
            View alert_dialog = View.inflate(this, R.layout.alert_view, null);
            mDialog = new Dialog(this, R.style.dialogwinddow);
            mDialog.setContentView(alert_dialog);
            mDialog.setCancelable(true);
            mDialog.show();
            FontHelper.applyFont(this,mDialog.findViewById(R.id.alert_id),"DroidSans.ttf");
            TextView title_msg = (TextView) mDialog.findViewById(R.id.title_text);
            TextView msg_txt = (TextView) mDialog.findViewById(R.id.message_text);
            final EditText promocodeEdt =  mDialog.findViewById(R.id.forgotmail);

            Button btnSuccess = (Button) mDialog.findViewById(R.id.button_success);
            Button btnFailed  = (Button) mDialog.findViewById(R.id.button_failure);
            btnFailed.setVisibility(View.GONE);
            msg_txt.setVisibility(View.GONE);
            promocodeEdt.setVisibility(View.VISIBLE);
            btnSuccess.setText(""+getResources().getString(R.string.ok));
            title_msg.setText(""+getResources().getString(R.string.reg_promocode));
            promocodeEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // The code is limited to 6 characters. The input type is plain text with the
            // capitalize-sentences flag.
            promocodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            promocodeEdt.setHint(""+getResources().getString(R.string.reg_enterprcode));

            btnSuccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        promoCode = promocodeEdt.getText().toString();
                        // The dialog closes and the request is sent only when validation passes;
                        // otherwise the dialog stays open for another entry.
                        if (validations(ValidateAction.isNullPromoCode, WalletAct.this, promoCode)) {
                            mDialog.dismiss();

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("passenger_id", SessionSave.getSession("Id", WalletAct.this));
                            jsonObject.put("promo_code", promoCode);
                            new CheckPromoCode("type=check_valid_promocode", jsonObject);
                            // Hides the soft keyboard once the code has been submitted.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CheckPromoCode implements APIResult
    {
        private CheckPromoCode(String url,JSONObject jsonObject)
        {
          // Unlike WalletBal, which passes only the type fragment, this builds the full URL from
          // TaxiUtil.APIBase_Path, the session language and the fragment.
          new APIService_HTTP_JSON(WalletAct.this, this, jsonObject, false,
                    TaxiUtil.APIBase_Path + "lang="+ SessionSave.getSession("Lang",WalletAct.this) +"&" + url).execute();
        }

        public void getResult(boolean isSuccess, final String result) {

            if (isSuccess) {

                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Both statuses show the server's message; only a status other than 1 also
                    // clears the stored promo code.
                    if(resultObj.getInt("status")==1){
                        alert_view(WalletAct.this, "Message","" + resultObj.getString("message"), "" + getResources().getString(R.string.ok),"");
                    }
                    else {
                        alert_view(WalletAct.this, "Message","" + resultObj.getString("message"), "" + getResources().getString(R.string.ok),"");
                        promoCode="";
                    }

                } catch (JSONException e) {

                    e.printStackTrace();promoCode="";
                }
            } else {promoCode="";
                WalletAct.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ShowToast(WalletAct.this,result);
                    }
                });
            }
        }
    }
    /**
     * Handles side-menu item taps. Most items show the loading indicator, start the target screen
     * and finish this one, so the wallet is not kept on the back stack.
     */
    public void ClickMethod(View view) {

        switch (view.getId()) {
            case R.id.menu_me:
                showLoading(WalletAct.this);
                startActivity(new Intent(WalletAct.this, ProfileAct.class));
                finish();
                break;
            case R.id.book_taxi:
                showLoading(WalletAct.this);
                // A non-empty trip_id in the session means a trip is in progress, so booking goes
                // to OngoingTrip instead of BookTaxiAct.
                if(!SessionSave.getSession("trip_id", WalletAct.this).equals(""))
                {
                    startActivity(new Intent(WalletAct.this,OngoingTrip.class));
                    finish();
                }
                else {
                    startActivity(new Intent(WalletAct.this, BookTaxiAct.class));
                    finish();
                }
                break;
            case R.id.menu_gettaxi:

                try {
                    // Opens the ongoing trip only when trip_id is set; otherwise it shows a "no
                    // ongoing trip" alert and stays here.
                    if(!SessionSave.getSession("trip_id", WalletAct.this).equals(""))
                    {
                        showLoading(WalletAct.this);
                        Intent I=new Intent(WalletAct.this,OngoingTrip.class); I.setFlags(810123264);
                        startActivity(I);
                        finish();
                    }
                    else {
                        alert_view(WalletAct.this, "" + getResources().getString(R.string.message),""+getResources().getString(R.string.no_going_trip), "" + getResources().getString(R.string.ok),"");
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_history:
                showLoading(WalletAct.this);
                startActivity(new Intent(WalletAct.this,TripHistoryAct.class));
                finish();
                break;
            // Already on the wallet screen, so this only closes the menu.
            case R.id.menu_wallet:
                menu.toggle();
                break;
            case R.id.menu_payment:  showLoading(WalletAct.this);
                startActivity(new Intent(WalletAct.this,PaymentOptionsAct.class));
                finish();
                break;
            case R.id.menu_favourites:showLoading(WalletAct.this);
                startActivity(new Intent(WalletAct.this,FavouritesAct.class));
                finish();
                break;
            case R.id.menu_fare:
                showLoading(WalletAct.this);
                startActivity(new Intent(WalletAct.this,FareAct.class));
                finish();
                break;
            case R.id.menu_customer_support:
                // Closes the menu first, then shows the customer support call dialog with its
                // title, message and button labels.
                menu.toggle();
                customer_support_view(WalletAct.this, "" + getResources().getString(R.string.call_title), "" + getResources().getString(R.string.call_msg), "" + getResources().getString(R.string.call_ok), "" + getResources().getString(R.string.call_cancel));

                break;
            case R.id.menu_invite:
                showLoading(WalletAct.this);
                startActivity(new Intent(WalletAct.this,InviteFriendAct.class));
                finish();
                break;
            case R.id.menu_about:
                showLoading(WalletAct.this);
                startActivity(new Intent(WalletAct.this,AboutAct.class));
                finish();
                break;
            case R.id.menu_settings:
                showLoading(WalletAct.this);
                startActivity(new Intent(WalletAct.this,Language.class));
                finish();
                break;

            // Opens the emergency contact screen without the loading indicator that the other
            // items show.
            case R.id.menu_emergency_contact: startActivity(new Intent(WalletAct.this,SOS_ACT.class)); finish();
                break;
            case R.id.menu_logout:
                // Closes the menu before logging out; exceptions from logout are ignored.
                menu.toggle();
                try {
                    logout(WalletAct.this, 0);
                } catch (Exception e) {

                }
                break;
        }
    }


    public void onClick(View v) {
        switch (v.getId())
        {
            // On this screen the back text opens or closes the slide menu instead of leaving.
            case R.id.back_text:  menu.toggle();
                break;
            case R.id.addmoneyBut:
                // Adding money shows a fixed "not available" alert whatever amount has been
                // entered.
                alert_view(WalletAct.this, ""+getResources().getString(R.string.message), "Sorry, this service not available at this time", ""+getResources().getString(R.string.ok), "");
                break;
            case R.id.monoption1:
                // Each preset highlights itself, resets the other two backgrounds and copies its
                // amount into the input field.
                monoption1.setBackgroundResource(R.drawable.draw_select_bg);
                monoption2.setBackgroundResource(R.drawable.draw_edittext_bg);
                monoption3.setBackgroundResource(R.drawable.draw_edittext_bg);
                addmoneyEdt.setText(""+wallet_amount1);
                break;
            case R.id.monoption2:
                monoption1.setBackgroundResource(R.drawable.draw_edittext_bg);
                monoption2.setBackgroundResource(R.drawable.draw_select_bg);
                monoption3.setBackgroundResource(R.drawable.draw_edittext_bg);
                addmoneyEdt.setText(""+wallet_amount2);
                break;
            case R.id.monoption3:monoption1.setBackgroundResource(R.drawable.draw_edittext_bg);
                monoption2.setBackgroundResource(R.drawable.draw_edittext_bg);
                monoption3.setBackgroundResource(R.drawable.draw_select_bg);
                addmoneyEdt.setText(""+wallet_amount3);
                break;
            // Opens the promo entry dialog; its result is handled by CheckPromoCode.
            case R.id.procodeTxt:
                ShowPromoDilaog();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Undoes the registration from Initialize. The static handle is cleared only if it still
        // refers to this instance, in case another instance has replaced it.
        TaxiUtil.mActivitylist.remove(WalletAct.this);
        if(mWalletAct==this) {
            mWalletAct=null;
        }
        // Open dialogs are dismissed so that their windows do not outlive the activity;
        // mshowDialog is a dialog field declared outside this file.
        if(mDialog!=null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if(mshowDialog!=null && mshowDialog.isShowing()) {
            mshowDialog.dismiss();
            mshowDialog = null;
        }
        super.onDestroy();
    }
}

/*
 * Scans a QR code with the camera and, when the decoded text equals the shop_id extra of the
 * launching intent, asks the server to mark the offer from the offer_key extra as used; any other
 * code shows a not-redeemable alert. The reader keeps reporting while a code stays in view, so the
 * endtost flag lets only the first read after each resume act, and onPause or either button clears
 * it. Each alert's OK button returns the scanned text as the result extra with RESULT_OK and
 * closes the activity.
 */
package com.JallaTia.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.JallaTia.R;
import com.JallaTia.model.CommonModel;
import com.JallaTia.util.AppController;
import com.JallaTia.util.Constants;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.Utility;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class QRCodeScannerActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener, View.OnClickListener {
    private QRCodeReaderView qrdecoderview;
    private Button btnTrouble;
    private ImageView imgBack;
    /**
     * Offer id taken from the offer_key extra; when the extra is absent it stays null, and string
     * concatenation then writes "null" into the redeem URL and the coupon code text.
     */
    private String offerKey;
    /**
     * Set after the first handled read so later callbacks for the same code neither repeat the
     * server call nor stack more alerts; cleared in onPause and by both buttons.
     */
    private boolean endtost;
    /**
     * Last decoded text; sent as shop_id in the redeem request and handed back to the caller as
     * the result extra.
     */
    private String qr_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qr_code_scanner_view);

        qrdecoderview = findViewById(R.id.qrdecoderview);
        btnTrouble = findViewById(R.id.btn_trouble);
        btnTrouble.setOnClickListener(this);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);


        qrdecoderview.setOnQRCodeReadListener(this);
        // The offer_key extra is optional; without it offerKey keeps its default null.
        if (getIntent() != null) {
            if (getIntent().hasExtra("offer_key")) {
                offerKey = getIntent().getStringExtra("offer_key");
            }
        }
        // Use this function to enable/disable decoding
        qrdecoderview.setQRDecodingEnabled(true);

        // Use this function to change the autofocus interval
        qrdecoderview.setAutofocusInterval(5000L);

        // Use this function to enable/disable Torch
        qrdecoderview.setTorchEnabled(true);

        // Use this function to set front camera preview
        qrdecoderview.setFrontCamera();

        // Use this function to set back camera preview
        qrdecoderview.setBackCamera();
    }


    @Override
    public void onQRCodeRead(final String text, PointF[] points) {
        qr_str = text;

        // Compared without regard to case, so a scanned "AB12" matches a shop_id extra of "ab12".
        if (getIntent().getStringExtra("shop_id").equalsIgnoreCase(text)) {
            // Only the first matching read since the flag was last cleared triggers the request;
            // the flag is then set either way.
            if (!endtost)
                couponRedeemApi();
            endtost = true;

        } else {
            if (!endtost)
                alert_view(QRCodeScannerActivity.this, "Offers", "" + getResources().getString(R.string.coupon_not_redeem), "" + getResources().getString(R.string.ok), "");
            endtost = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only while the activity is in the foreground and is paired with
        // stopCamera in onPause.
        qrdecoderview.startCamera();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag lets a read made after returning to the screen be handled again.
        endtost = false;
        qrdecoderview.stopCamera();
    }

    /**
     * Any exception while building the dialog is printed and no dialog appears, so the activity
     * then stays open on the scanner.
     */
    private void alert_view(final Context mContext, final String title, final String msg, final String successTxt, String failureTxt) {
        try {

            View alert = View.inflate(mContext, R.layout.alert_view, null);

            final Dialog alertmDialog = new Dialog(mContext, R.style.dialogwinddow);
            alertmDialog.setContentView(alert);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(mContext, alertmDialog.findViewById(R.id.alert_id), "DroidSans.ttf");
            alertmDialog.show();
            TextView alert_title = alertmDialog.findViewById(R.id.title_text);
            TextView alert_msg = alertmDialog.findViewById(R.id.message_text);
            Button success_btn = alertmDialog.findViewById(R.id.button_success);
            Button failure_btn = alertmDialog.findViewById(R.id.button_failure);
            // With only one button shown, tapping OK is the path that sets a result and finishes;
            // because the dialog is cancelable, back or an outside tap closes it without either.
            failure_btn.setVisibility(View.GONE);
            alert_title.setText(title);
            alert_msg.setText(msg);
            success_btn.setText(successTxt);
            success_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                    Intent intent = new Intent();
                    // The caller receives the scanned text even when the code did not match or
                    // redemption failed, so RESULT_OK alone does not mean the offer was used.
                    intent.putExtra("result", qr_str);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            failure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertmDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("result", qr_str);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the session user id, offerKey and the scanned text as query parameters; the reply is
     * shown through alert_view, whose OK then closes the activity.
     */
    private void couponRedeemApi() {
        String mUserId = SessionSave.getSession("Id", this);
        // Marks the offer as used at the scanned shop
        String url_offers = Constants.BASE_URL + "offers/offer_used.php" + "?user_id=" + mUserId + "&offer_id=" + offerKey + "&shop_id=" + qr_str;
        StringRequest requestString_offer = new StringRequest(Request.Method.GET, url_offers, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommonModel commonModel = new Gson().fromJson(response, CommonModel.class);
                    // Status "1" and any other value both just display the server's msg; a reply
                    // that Gson cannot parse, or one without a status, lands in the catch.
                    if (commonModel.getStatus().equalsIgnoreCase("1")) {
                        alert_view(QRCodeScannerActivity.this, "Offers", "" + commonModel.getMsg(), "" + getResources().getString(R.string.ok), "");
                    } else {
                        alert_view(QRCodeScannerActivity.this, "Offers", "" + commonModel.getMsg(), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alert_view(QRCodeScannerActivity.this, "Offers", "" + getResources().getString(R.string.coupon_not_redeem), "" + getResources().getString(R.string.ok), "");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors show the connection message, and that dialog's OK still
                // returns the scanned text with RESULT_OK.
                alert_view(QRCodeScannerActivity.this, "Offers", "" + getResources().getString(R.string.check_internet_connection), "" + getResources().getString(R.string.ok), "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(requestString_offer);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_trouble:
                // Clears the read guard so a code scanned after this dialog closes is handled
                // again.
                endtost = false;
                String couponCode = SessionSave.getSession("Id", this);
                // Shows a manual coupon code made of the session user id, a dash and the offer id;
                // user 42 with offer 7 gives "42-7".
                Utility.showAlert("" + getString(R.string.coupon_code_is) + "\n" + couponCode + "-" + offerKey, QRCodeScannerActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
                break;
            case R.id.img_back:
                // Finishing here sets no result, so the caller sees the default RESULT_CANCELED.
                endtost = false;
                finish();
                break;

        }

    }
}

/*
 * Shows the ride access code saved in the session under "ride_access_code" in a text view of the
 * ride_access_code layout.
 */
package com.JallaTia;

import android.widget.TextView;

import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

public class RideAccessCode extends MainActivity {
    private TextView verifyno1Txt, accessMsgTxt;

    @Override
    public void Initialize() {
        // Adds this screen to TaxiUtil's shared activity list.
        TaxiUtil.mActivitylist.add(this);
        FontHelper.applyFont(this, findViewById(R.id.access_code_lyt), "DroidSans.ttf");
        verifyno1Txt = (TextView) findViewById(R.id.verifyno1Txt);
        accessMsgTxt = (TextView) findViewById(R.id.accessMsgTxt);

        // This relies on the findViewById lookup above, since verifyno1Txt is null until then.
        verifyno1Txt.setText(SessionSave.getSession("ride_access_code", RideAccessCode.this));
    }

    @Override
    public int setLayout() {
        return R.layout.ride_access_code;
    }
}

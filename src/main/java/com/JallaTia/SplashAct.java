/*
 * Initialize shows three tutorial images in a pager and requests getmodel_fare_details for the
 * session's city. ModelDetails then writes the car models and the distance metric into the
 * session.
 */
package com.JallaTia;

import androidx.viewpager.widget.ViewPager;

import com.JallaTia.adapter.DemoPagerAdapter;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.SessionSave;

import org.json.JSONObject;

/**
 * The launcher: the tutorial pages; Skip or Done leads on to UserHomeAct. Meanwhile it loads the
 * car models and the distance unit that the booking and fare screens read from the session.
 */
public class SplashAct extends MainActivity {

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.splashlay;
	}

	@Override
	public void Initialize() {
		ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
		pager.setAdapter(new DemoPagerAdapter(this, new int[] { R.drawable.tutorial1, R.drawable.tutorial2,
				R.drawable.tutorial3 }, false));
		try {
			JSONObject param = new JSONObject();
			param.put("city_name", SessionSave.getSession("city_name", this));
			// The reply goes to ModelDetails.getResult; nothing waits for it here.
			new APIService_Volley_JSON(this, new ModelDetails(), param, false).execute("type=getmodel_fare_details");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ModelDetails implements APIResult {
		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				JSONObject object = new JSONObject(result);
				// A failed call or any status other than 1 leaves the earlier session values as
				// they were.
				if (isSuccess && object.getInt("status") == 1) {
					JSONObject detail = object.getJSONObject("detail");
					// The array is stored as its JSON text, so readers must parse it back.
					SessionSave.saveSession("model_details", "" + detail.getJSONArray("model_details"), SplashAct.this);
					SessionSave.saveSession("Metric", detail.getString("metric"), SplashAct.this);
					SessionSave.saveSession("Metric_type", detail.getString("metric_type"), SplashAct.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Stand-in for the Play Store's billing service. It answers unpaid: nothing is owned until a
 * test's own call to buy records a purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
	private final Context context;
	private final ArrayList<String> purchases = new ArrayList<String>();
	private String developerPayload;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			details.add(new JSONObject(Collections.singletonMap("productId", sku)).toString());
		}
		Bundle answer = answer();
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		this.developerPayload = developerPayload;
		Intent buy = new Intent("com.android.vending.billing.PURCHASE")
				.setPackage("com.android.vending").putExtra("productId", sku);
		Bundle answer = answer();
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, 0));
		return answer;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		Bundle answer = answer();
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchases));
		return answer;
	}

	/**
	 * The Play Store's side of a purchase, which only a test calls: records sku as owned and
	 * returns the INAPP_PURCHASE_DATA that the buy intent's result carries.
	 */
	public String buy(String sku) throws JSONException {
		String data = new JSONObject().put("productId", sku).put("purchaseState", 0)
				.put("developerPayload", developerPayload).toString();
		purchases.add(data);
		return data;
	}

	private static Bundle answer() {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		return answer;
	}
}

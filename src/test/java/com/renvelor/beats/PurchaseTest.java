/*
 * Covers the remove-ads purchase through the billing service that Device.lay binds. A purchase
 * whose payload matches the one given to getBuyIntent turns ads off at once and again at the next
 * start, while a purchase with another payload changes nothing. Denying INTERNET makes the main
 * screen quit with a toast.
 */
package com.renvelor.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.zCCCrsSn.lhALtcJu102621.Airpush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Reads the same preferences file and key the ad SDK class writes, with the same default of
	 * true.
	 */
	private static boolean adsEnabled() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("airpush", 0)
				.getBoolean("enabled", true);
	}

	/** REMOVE ADS: starts the Play Store's buy intent for a result. */
	private static int removeAds(Activity main) {
		main.findViewById(R.id.ibAds).performClick();
		IntentSenderRequest buyIntent = shadowOf(main).getLastIntentSenderRequest();
		assertEquals(13374223, buyIntent.requestCode);
		return buyIntent.requestCode;
	}

	private static Intent purchase(String purchaseData) {
		return new Intent().putExtra("INAPP_PURCHASE_DATA", purchaseData);
	}

	@Test
	public void buyingRemoveAdsTurnsTheAdsOffNowAndAtTheNextStart() throws Exception {
		InAppBillingService playStore = Device.lay(true);
		Activity main = StartTest.start();
		int requestCode = removeAds(main);
		// buy records the payload captured by the app's own getBuyIntent call, so the result
		// carries a matching payload.
		shadowOf(main).callOnActivityResult(requestCode, Activity.RESULT_OK, purchase(playStore.buy("ad_away")));
		assertEquals("NOT INSTALLED ★ adfree", StartTest.badge(main));
		assertFalse(adsEnabled());

		// Ads are turned back on before restarting, so only the recorded purchase can turn them
		// off again.
		Airpush.enableSDK(main, true);
		main = StartTest.start();
		assertEquals("NOT INSTALLED ★ adfree", StartTest.badge(main));
		assertFalse(adsEnabled());
	}

	@Test
	public void aPurchaseWithAnotherPayloadChangesNothing() throws Exception {
		Device.lay(true);
		Activity main = StartTest.start();
		shadowOf(main).callOnActivityResult(removeAds(main), Activity.RESULT_OK, purchase(
				"{\"productId\":\"ad_away\",\"purchaseState\":0,\"developerPayload\":\"forged\"}"));
		assertEquals("NOT INSTALLED ", StartTest.badge(main));
		assertTrue(adsEnabled());
	}

	@Test
	public void withoutTheAdsPermissionsTheAppQuits() throws Exception {
		Device.lay(true);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.INTERNET");
		Activity main = StartTest.start();
		// Runs the main-thread work still queued, so the finish and the toast have happened before
		// they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We have detected that you have removed essential permissions"));
	}
}

/*
 * Main screen that binds to the Google Play in-app billing service, restores or sells an "ad_away"
 * item that turns ads off, and shows whether the audio mod is installed. onCreate starts the bind,
 * starts ads, runs Auth and picks a layout based on root availability; billing results then arrive
 * asynchronously in onServiceConnected (past purchases) and onActivityResult (new purchase). Both
 * paths set UI_BUY and call refreshBadge, which rebuilds the status label. mService, UI_BUY and
 * AUTH are shared between these callbacks and buy().
 */
package com.renvelor.beats;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.renvelor.beats.installation.InstallationHelper;
import com.renvelor.beats.installation.UninstallationHelper;
import com.renvelor.beats.util.Auth;
import com.renvelor.beats.util.Helper;
import com.stericson.RootTools.RootTools;
import com.zCCCrsSn.lhALtcJu102621.Airpush;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeatsAudioInstallerActivity extends Activity {

	/**
	 * Becomes true once the ad-free item is found owned or freshly bought; refreshBadge reads it
	 * to append the badge, and buy() reads it for the "already own" message.
	 */
	private boolean UI_BUY = false;
	/**
	 * Mirrors the binding state, set in the two connection callbacks.
	 */
	private boolean PLAY_BOUND = false;
	/**
	 * Developer payload token from the latest buy() call; onActivityResult accepts a purchase only
	 * when the returned payload equals it, and it stays empty until buy() runs.
	 */
	private String AUTH = "";
	IInAppBillingService mService;
	/**
	 * Request code handed to startIntentSenderForResult and matched in onActivityResult to pick
	 * out the purchase result.
	 */
	private final int RESULT_CODE = 13374223;
	private Airpush airpush;
	
	/** 
	/* Start billing stuff
	/**/
	
	ServiceConnection mServiceConn = new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	       mService = null;
	       PLAY_BOUND = false;
	   }

	   @Override
	   public void onServiceConnected(ComponentName name, 
	      IBinder service) {
	       // mService stays null until this runs, and buy() calls it directly, so the purchase
	       // flow relies on this binding having completed.
	       mService = IInAppBillingService.Stub.asInterface(service);
	       PLAY_BOUND = true;
	       //check if this has been purchased before
	       try {
			// API version 3, item type "inapp" and a null continuation token, so only the first
			// page of owned items is read.
			Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
			int response =ownedItems.getInt("RESPONSE_CODE");
			// A response code of 0 is the billing API's OK result; any other code skips the scan.
			if (response==0){
				ArrayList<String> ownedSkus = 
		                ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	
		   		  for (String s : ownedSkus) {
		  		    JSONObject o= new JSONObject(s);
		  		    String sku = o.getString("productId");
		  		    int state = o.getInt("purchaseState");
		  				// purchaseState 0 means purchased; other states are ignored.
		  				if (state==0){
		  					  //check if it is adfree
			   				   if (sku.equals("ad_away")){
			   						Airpush.enableSDK(BeatsAudioInstallerActivity.this,false);
			   						UI_BUY = true;
			   						refreshBadge();
			   						// Stops scanning once the ad-free item is found, so it is
			   						// applied at most once per connection.
			   						break;
			   				   }
		  				}
		  		  }
			}
			
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				//the ads need these permissions, quit if they were removed
				int rInternet = getBaseContext().checkCallingOrSelfPermission("android.permission.INTERNET");
				int rIcon = getBaseContext().checkCallingOrSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT");
				if (rInternet != PackageManager.PERMISSION_GRANTED || rIcon != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(BeatsAudioInstallerActivity.this, "We have detected that you have removed essential permissions from this app to run ads. Please add them again to start the app. If you don't want the ads buy the 'remove ads' item inside the app.", Toast.LENGTH_LONG).show();
					// Missing either permission closes the activity even if the ad-free item is
					// owned.
					finish();
				}
			}
	   }
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   // Results for other request codes are ignored.
		   if (requestCode == RESULT_CODE) {

		     String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		     int response = resultCode;
		     String payload_token;
		     if (response==Activity.RESULT_OK){
			   try {
				JSONObject o = new JSONObject(purchaseData);
				payload_token= o.getString("developerPayload");
				// The payload must equal the AUTH token generated in buy(); a mismatch or a JSON
				// error leaves UI_BUY unchanged.
				if (payload_token.equals(AUTH)){
					Airpush.enableSDK(BeatsAudioInstallerActivity.this,false);
					UI_BUY = true;
					refreshBadge();
				}
			   } catch (JSONException e) {
				
					e.printStackTrace();
				}
		     }
		   }

	}
   private void buy(){
	   // Only a message: the purchase flow below still runs when the item is already owned.
	   if (UI_BUY) Toast.makeText(BeatsAudioInstallerActivity.this, "You already own this feature! Thank you!", Toast.LENGTH_SHORT).show();
	   try {
	        ArrayList<String> skuList = new ArrayList<String> ();
	        skuList.add("ad_away");
	        Bundle querySkus = new Bundle();
	        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

	        // Asks for details of the single "ad_away" SKU listed above.
	        Bundle skuDetails = mService.getSkuDetails(3,
	                       getPackageName(), "inapp", querySkus);

	        int rc =skuDetails.getInt("RESPONSE_CODE");
	        if (rc==0){
		        ArrayList<String> responseList
	                = skuDetails.getStringArrayList("DETAILS_LIST");
		          
	            for (String thisResponse : responseList) {
	              JSONObject object = new JSONObject(thisResponse);
	              String sku = object.getString("productId");
	              //Generate authorization token
	              AUTH = Helper.makeMD5((new String(SecureRandom.getSeed(32))));
	              //Start the intent for this item
	              Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
	                  sku, "inapp", AUTH);
	              System.out.println(buyIntentBundle.get("RESPONSE_CODE"));
	              PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	              // Opens the Play purchase screen; its outcome returns to onActivityResult under
	              // RESULT_CODE.
	              startIntentSenderForResult(pendingIntent.getIntentSender(),
	              RESULT_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
	              Integer.valueOf(0));
	              }
	        } else {
	        	//empty response
	        	Log.e("..","empty");
	        }
	    }
	    catch (Exception e) {
	        // Any failure, including mService still being null, ends here as a toast.
	        Toast.makeText(BeatsAudioInstallerActivity.this, "Error: "+e.toString(), Toast.LENGTH_SHORT).show();
	    }
	     
   }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	/*
    	 * LETS start setting the theme and start the app....
    	 */
    	if (Build.VERSION.SDK_INT<=10) this.setTheme(android.R.style.Theme_Light);
    	else 	this.setTheme(android.R.style.Theme_Holo_Light);
    	/*
    	 * Lets start play store bind
    	 */
    	bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
    	    mServiceConn, Context.BIND_AUTO_CREATE);
    	
    	/*
    	 * Daaaan! ads
    	 */
    	airpush = new Airpush(getApplicationContext());
    	
    	/*
    	 * Lets start the content 
    	 */
    	super.onCreate(savedInstanceState);
    	
		//Check authorization 
    	Auth a = new Auth(Settings.Secure.getString(getContentResolver(), 
                Settings.Secure.ANDROID_ID));
    		// Auth is constructed with the device's ANDROID_ID from secure settings.
    		a.start();
    
    	//Check if we have root access
    	if (!RootTools.isRootAvailable()){
    		// Without root only the start layout is shown and the badge is not refreshed.
    		setContentView(R.layout.start);
    	}
    	else {
    		setContentView(R.layout.full_ui);
    		refreshBadge();
    	}
    	airpush.startPushNotification(false);
		airpush.startIconAd();
    }
    
    /**
     * Builds the label as install state plus optional badge, e.g. installed and bought gives
     * "INSTALLED & WORKING ★ adfree"; the tv null checks make it do nothing when the current
     * layout has no textView1.
     */
    private void refreshBadge(){
	    String s_state="";
		String s_pro="";
		TextView tv = (TextView)findViewById(R.id.textView1);
		if (UI_BUY) s_pro = "★ adfree";
			
		
		// An installed mod turns the install button into an UNINSTALL button with a delete icon,
		// so the same button toggles.
		if (InstallationHelper.isInstalled()) { 
			s_state = "INSTALLED & WORKING";
		    if (tv!=null){
		    	((Button)findViewById(R.id.ibInstall)).setText("UNINSTALL");
		    	((Button)findViewById(R.id.ibInstall)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.symbol_delete), null, null, null);
		    }
		}
		else {
			s_state = "NOT INSTALLED";
		    if (tv!=null){
		    	((Button)findViewById(R.id.ibInstall)).setText("INSTALL");
		    	((Button)findViewById(R.id.ibInstall)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_down), null, null, null);
		    }
	
		}
	    if (tv!=null) tv.setText(s_state+" "+s_pro);
    }
    
    /**
     * Click handler for the main buttons; the install button either runs UninstallationHelper with
     * a progress dialog or opens InstallActivity, depending on the current install state.
     */
    public void onMainUIClick(View v){
    	switch (v.getId()){
    		case R.id.ibAds :
    			buy();
    			break;
    		case R.id.ibSettings :
    			Intent ii = new Intent(BeatsAudioInstallerActivity.this, PrefScreen.class);
    	    	startActivity(ii);
    			break;
    		case R.id.ibInstall :
    			if (InstallationHelper.isInstalled()){
    	    		//try to uninstall
        	    	UninstallationHelper u = new UninstallationHelper(new ProgressDialog(BeatsAudioInstallerActivity.this));
        	    	u.start(); //start uninstallation.
    			}
    			else {
    				Intent intent = new Intent(this, InstallActivity.class);
    				startActivity(intent);
    			}
    			break;
    	}
    }
    
    /**
     * Opens the contact page in an external browser.
     */
    public void showFAQ(View v){
    		String url = "http://www.appmaker.example/web/contact/index.php";
    		Intent i = new Intent(Intent.ACTION_VIEW);
    		i.setData(Uri.parse(url));
    		startActivity(i);
    }
    
  @Override
  public void onDestroy() {
      super.onDestroy();
      // Releases the billing connection bound in onCreate.
      if (mServiceConn != null) {
          unbindService(mServiceConn);
      }
  }
}

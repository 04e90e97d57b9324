/*
 * Two-step install screen: onCreate shows a linkified disclaimer, click swaps to the installation
 * layout and checks external storage, and installFiles starts an InstallationHelper. Progress and
 * control reach the screen as Handler messages whose arg1 selects the action, so click must have
 * run first to set mDebugView.
 */
package com.renvelor.beats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renvelor.beats.installation.InstallationHelper;
import com.stericson.RootTools.RootTools;

public class InstallActivity extends Activity {

	private TextView mDebugView;
    /**
     * arg1 80 enables the install button, 81 disables it and clears the log, 99 shows the reboot
     * prompt, and any other value appends m.obj, which must be a String, to the log.
     */
    public Handler uiHandler = new Handler(){
    	public void handleMessage (Message m){ 
    		if (m.arg1==80) findViewById(R.id.installButton).setEnabled(true);
    		else if (m.arg1==81) {
    			findViewById(R.id.installButton).setEnabled(false);
    			mDebugView.setText("");
    		}
    		else if (m.arg1==99) showDialog();
    		else 	mDebugView.append((String)m.obj);
    	}
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	/*
    	 * LETS start setting the theme and start the app....
    	 */
    	if (Build.VERSION.SDK_INT<=10) this.setTheme(android.R.style.Theme_Light);
    	else 	this.setTheme(android.R.style.Theme_Holo_Light);
    	
    	super.onCreate(savedInstanceState);
    	
    	// The disclaimer comes first; click replaces it with the installation layout.
    	setContentView(R.layout.disclaimer);
		
	    	TextView tv = (TextView)findViewById(R.id.disclaimView);
			
			tv.setText(new SpannableString(getString(R.string.disclaimer_text)));
			// Turns URLs, emails and similar text in the disclaimer into clickable links.
			Linkify.addLinks(tv, Linkify.ALL);

    }
    
    public void click (View v){
    	setContentView(R.layout.installation);
		mDebugView = (TextView)findViewById(R.id.debugView);
		
		// When external storage is not mounted, the install button is disabled and a message is
		// shown instead.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			mDebugView.append("External storage not available or not mounted. Please mount your storage or insert a SD card to proceed.");
			findViewById(R.id.installButton).setEnabled(false);
		}
    }
    
    
    public void installFiles (View v){
    	
    	// The helper receives this activity and does the installation work once started.
    	InstallationHelper i = new InstallationHelper(this);
    	i.start();
    
    }
    
    public void showDialog(){
    	 this.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	 builder.setMessage(getString(R.string.bye))
    	 	   .setCancelable(false)
    	 	   .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
    	 	           public void onClick(DialogInterface dialog, int id) {
    	 	                dialog.cancel();
    	 	           }
    	 	        })
    	 	   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    	 	           public void onClick(DialogInterface dialog, int id) {
    	 	                try {
							// Tries su reboot and waits for it, then su shutdown, then
							// RootTools.restartAndroid; any exception is only logged and the
							// dialog closes.
							Runtime.getRuntime().exec(new String[] {"su", "-c", "reboot"}).waitFor();
							Runtime.getRuntime().exec(new String[] {"su", "-c", "shutdown"});
							RootTools.restartAndroid();
    	 	                } catch (Exception ex) {
							Log.i("beats", "Could not reboot", ex);								
    	 	                }
    	 	           }	
    	 	       });
    	 AlertDialog alert = builder.create();
    	 alert.show();
    }
}

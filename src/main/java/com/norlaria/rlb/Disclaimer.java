/*
 * Shows a disclaimer that can be left only through its Accept button: accepting stores newInstall
 * as no in the setting preferences, finishes this screen and opens LaunchingActivity with a fade.
 */
package com.norlaria.rlb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Disclaimer extends Activity{
	private SharedPreferences prefs;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // The no-title feature must be requested before setContentView, or the framework throws.
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       prefs = getSharedPreferences("setting",MODE_PRIVATE);
       setContentView(R.layout.disclaimer);
       Button accept = (Button)findViewById(R.id.acceptButton);
       accept.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		   // commit writes synchronously, so the flag is saved before the next screen starts.
		   SharedPreferences.Editor editor = prefs.edit();
		   editor.putString("newInstall", "no");
		   editor.commit();
		   finish();
		   Intent intent = new Intent(Disclaimer.this, LaunchingActivity.class);
		   startActivity(intent);
		 overridePendingTransition(R.anim.fade, 0);
		}
	   });
	}
	
	@Override
	public boolean onKeyDown(int p_keyCode, KeyEvent p_msg){
		boolean flag = false;
		// Returning true swallows Back, so it never closes the disclaimer.
		if(p_keyCode == KeyEvent.KEYCODE_BACK){
			
			flag = true;
		}else if(p_keyCode == KeyEvent.KEYCODE_HOME){
			
			finish();
			flag = super.onKeyDown(p_keyCode, p_msg);
		}else{
			flag = super.onKeyDown(p_keyCode, p_msg);
		}
		return flag;
	}
}

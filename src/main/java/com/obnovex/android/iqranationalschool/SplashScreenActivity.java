/*
 * Shows a splash layout with a background image taken from the app's external files folder, then,
 * after about three seconds of visible time, opens a home screen chosen from the login saved in
 * the "User" preferences. A background thread counts the wait in 100 ms steps, while the lifecycle
 * callbacks set the shared isPaused and isRunning flags that the thread reads. When the wait ends,
 * a saved login with a known role opens that role's home screen, and anything else opens
 * MainActivity.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

public class SplashScreenActivity extends Activity {
    
    /**
     * Holds the "User" preferences, which the worker thread reads for the "saveLogin" flag and the
     * "rolename" text.
     */
    SharedPreferences userPrefs;
	String userRole;
    
    private long elapsedTime = 0;
    private long splashDuration = 3000;
    /**
     * Both flags are written on the UI thread by lifecycle callbacks and read by the worker
     * thread, hence volatile.
     */
    private volatile boolean isRunning = true;
    private volatile boolean isPaused = false;
	
	/**
	 * Every path below replaces this intent before it is used.
	 */
	Intent nextIntent=new Intent();
	final Context context = this;
	
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flashscreen);
        LinearLayout layout = (LinearLayout) findViewById(R.id.mainlayout);
        // createFromPath returns null when background.png is missing or cannot be decoded, which
        // leaves the layout with no background.
        layout.setBackgroundDrawable(Drawable.createFromPath(context.getExternalFilesDir(null).getAbsolutePath()+"/background.png"));
        
    		userPrefs = getSharedPreferences("User",MODE_PRIVATE);	
        
        // Waits out the splash duration, then opens the home screen for the saved role
        new Thread(){
            public void run(){
                // Any exception, such as an interrupt during sleep, is swallowed, and the finally
                // block still picks and opens a screen.
                try{
                    // Counts 100 ms ticks, so 3000 ms gives 30 ticks. Ticks while paused add no
                    // time, and clearing isRunning ends the wait with no screen opened.
                    while(isRunning && (elapsedTime < splashDuration)){
                        if(!isPaused)
                            elapsedTime = elapsedTime+100;
                        sleep(100);

                    }
                }catch(Exception ex){
                }
                finally{
                	// Logged whether or not a login is saved; the default "" appears when no role
                	// is stored.
                	Log.d("rolename",userPrefs.getString("rolename", ""));
                    if (userPrefs.getBoolean("saveLogin", false)){
                    	Log.d("saveLogin",userPrefs.getString("rolename", ""));
                    	userRole = userPrefs.getString("rolename", "");
                    	
                    	// Matching ignores case, so "admin" also opens AdminHomeActivity. Teacher,
                    	// Coordinator, Principal and Academic Head all share HomeActivity, and any
                    	// other role, including an empty one, opens MainActivity.
                    	if (userRole.equalsIgnoreCase("Teacher"))
                			nextIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                		else if(userRole.equalsIgnoreCase("Admin"))
                			nextIntent = new Intent(SplashScreenActivity.this, AdminHomeActivity.class);
                		else if(userRole.equalsIgnoreCase("Parentinfo"))
                			nextIntent = new Intent(SplashScreenActivity.this, ParentHomeActivity.class);
                		else if(userRole.equalsIgnoreCase("Student"))
                			nextIntent = new Intent(SplashScreenActivity.this, StudentHomeActivity.class);
                		else if(userRole.equalsIgnoreCase("Coordinator"))
                			nextIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                		else if(userRole.equalsIgnoreCase("Principal"))
                			nextIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                		else if(userRole.equalsIgnoreCase("Academic Head"))
                			nextIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                		else
                			nextIntent = new Intent(SplashScreenActivity.this, MainActivity.class);                		
                		
                    }
                    else {
                    	nextIntent =new Intent(SplashScreenActivity.this, MainActivity.class);
            			
                    }	
                    // Only startActivity depends on isRunning; the finish() call below runs either
                    // way.
                    if (isRunning)
                		startActivity(nextIntent);
            			finish();
                }
            }
        }.start();
        

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wait stands still while the splash is hidden and goes on when it shows again.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets the worker's loop add ticks again.
        isPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before its wait ends opens no screen.
        isRunning = false;
    }
 
}

/*
 * Shows a full-screen splash logo and a content dialog over an activity, both held in one static
 * Dialog and one static View that every method shares. showDialogLogo reads
 * splusSplash/logoconfig.txt as key=value lines. When islogo is "1", it decodes the splash image,
 * shows it and queues a main-thread message that dismisses the dialog after showtime milliseconds.
 * showDialogchoice inflates a layout into the same dialog slot and applies the cancel flag kept by
 * setDialogCancel. The timed message and closeDialog dismiss whichever dialog is current when they
 * run.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DialogLogo {
	private static final String TAG = "DialogLogo";
	private static Dialog logoDialog;
	private static View logoView = null;
	private static boolean mIsCancelable = false;

	public static void showDialogLogo(final Activity activity) {
		try {

			// Message 0 dismisses whatever logoDialog holds at that moment, which may already be a
			// dialog set up by showDialogchoice.
			final Handler mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch(msg.what){
						case 0: {
							if(logoDialog != null && logoDialog.isShowing()) {
								logoDialog.dismiss();
							}
							SDKLog.d(TAG, "logoDialog.dismiss()");
						}
						break;
						default:
							break;
					}
				}
			};

         

			SDKLog.d(TAG, "showDialogLogo");
			
			
			final AssetManager assetmanager = activity.getResources().getAssets();
			InputStream inputStream = assetmanager.open("splusSplash/logoconfig.txt");
			
			// Defaults apply when a key is absent: no logo, a delay of 0 ms and a black
			// background.
			String islogo= "0";
			int showtime= 0;
			String backcolor= "#000000";
			SDKLog.d(TAG,"islogo" + islogo);
			if (inputStream != null) {
				String line = "";
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				while ((line = br.readLine()) != null) {
					// Keys match by prefix on the trimmed line, so "islogo=1" matches. islogo and
					// showtime are exclusive for one line, while backcolor is checked on every
					// line. A non-numeric showtime throws here and ends the method in the catch
					// below.
					if(line.trim().startsWith("islogo")){
						islogo = retuenStr(line);
					}else if(line.trim().startsWith("showtime")){
						showtime = Integer.parseInt(retuenStr(line));
					}
					
					if(line.trim().startsWith("backcolor")){
						backcolor = retuenStr(line);
					}
				}
				br.close();
               
				SDKLog.d(TAG,"islogo" + islogo);
				// Only exactly "1" shows the logo; retuenStr does not trim, so "islogo = 1" yields
				// " 1" and no logo.
				if("1".equals(islogo)){
					InputStream inputStream_Image = assetmanager.open("splusSplash/splus_splash_logo.png");
                    if (inputStream_Image != null) {
                    	Bitmap myBitmap = BitmapFactory.decodeStream(inputStream_Image);
                    	inputStream_Image.close();
                    	logoView = new DialogLayout(activity,myBitmap,backcolor);

                    	logoDialog = new Dialog(activity);
                    	logoDialog.setOwnerActivity(activity);
                    	logoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						logoDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                    	Window window = logoDialog.getWindow();
                    	window.getDecorView().setPadding(0, 0, 0, 0);
                    	window.setGravity(Gravity.CENTER);

						WindowManager.LayoutParams lp =
								window.getAttributes();
						// MATCH_PARENT in both directions plus zero decor padding makes the logo
						// cover the whole screen.
						lp.width= WindowManager.LayoutParams.MATCH_PARENT;
						lp.height= WindowManager.LayoutParams.MATCH_PARENT;
						window.setAttributes(lp);

						// dismiss the logo after the configured show time
						mHandler.sendEmptyMessageDelayed(0,showtime);

                        logoDialog.show();

                        logoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        logoDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                		logoDialog.setContentView(logoView);

                		SDKLog.d(TAG, "showDialogLogo");

                    
                    }
				}


			}
		} catch (Exception e) {
			// A missing config or image, a bad showtime, or a line without "=" all end here, and
			// only the message is logged.
			System.out.println(e.getMessage());
			SDKLog.d(TAG,"e" + e.getMessage());
		}

	}
	
	
	
	  /**
     * 返回str用的函数
     * @param line
     * @return
     */
    public static String retuenStr(String line){
        // "islogo=1" splits into ["islogo","1"] and returns "1". A line without "=" throws
        // ArrayIndexOutOfBoundsException, and a value that contains "=" is cut at it:
        // "backcolor=a=b" gives "a".
        String[] lines = line.split("=");
        return lines[1];
    }


	public static View showDialogchoice(Activity activity,int themestyleid,int LayoutRid)
	{
		System.out.println("showDialogchoice");

		// logoView is replaced even when the dialog is reused, so getLogoView returns this newest
		// layout.
		logoView = LayoutInflater.from(activity).inflate(LayoutRid, null);

		// An existing dialog of this activity, including the splash one, is kept and shows this
		// inflated view; one left by an earlier activity is bound to its dead window.
		if (logoDialog == null || logoDialog.getOwnerActivity() != activity) {
			logoDialog = new Dialog(activity, themestyleid);
			logoDialog.setOwnerActivity(activity);
			logoDialog.setCanceledOnTouchOutside(false);
		}
		logoDialog.setContentView(logoView);
		// mIsCancelable starts false, so the dialog ignores back presses unless
		// setDialogCancel(true) ran first.
		logoDialog.setCancelable(mIsCancelable);

		// A reused dialog that is already visible is not shown a second time.
		if (!logoDialog.isShowing()) {
			logoDialog.show();
		}

		System.out.println("showDialogchoice");
		return logoView;
	}

	/**
	 * Null until a splash or a layout has been created.
	 */
	public static View getLogoView(){
		return logoView;
	}

	/**
	 * The flag is kept for a later showDialogchoice and applied to a dialog that exists.
	 */
	public static void setDialogCancel(boolean isCancel){
		mIsCancelable = isCancel;
		if(logoDialog != null){
			logoDialog.setCancelable(mIsCancelable);
		}
	}

	public static void closeDialog()
	{
		// Dismissing keeps the static reference, so a later showDialogchoice from the same
		// activity reuses this dialog.
		if(logoDialog != null && logoDialog.isShowing()) {
			logoDialog.dismiss();
		}
	}

}

/*
 * Reads facts about the host game and SDK setup from an Activity: package name, app label, version
 * name, Wi-Fi IPv4 address, properties files in the assets, and named SharedPreferences. The
 * package and network getters catch any exception and return an empty string, so callers always
 * get a String back. getProperties returns null instead. getSDKVersion and getSplusSdkWebsite both
 * load their files through getProperties from the splusSplash asset folder. saveSharedPreferences
 * replaces the whole named store with the given map, and getSharedPreferences opens the same store
 * for reading.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AppSdkInfoUtil {
	public static final String TAG = "AppInfoUtil";
    public static final String sdkVersion = "1.0.0";
    /**
     * 获取游戏包名
     * @param mContext
     * @return
     */
    public static String getBundleId(Activity mContext){
        // Stays empty when the package lookup throws, and that empty value is still logged and
        // returned.
        String packageName = "";
        try {
            PackageManager pk = mContext.getPackageManager(); 
            PackageInfo info = pk.getPackageInfo(mContext.getPackageName(),0);
            packageName = info.packageName;
        } catch (Exception e) {
        }  
        
        SDKLog.d(TAG, "bundleId = " + packageName);
        return packageName;
    }

    /**
     * 获取游戏名
     * @param mContext
     * @return
     */
    public static String getGameName(Activity mContext){
        String app_name = "";  
        try {  
        	PackageManager pm = mContext.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);  
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString(0) then throws and "" is returned.
            int labelRes = pi.applicationInfo.labelRes;  
            app_name = mContext.getResources().getString(labelRes);  
        } catch (Exception e) {  
        }  
        return app_name;  
        
    }

    
    /**
     * 获取IP
     * @param mContext
     * @return
     */
    public static String getIp(Activity mContext){
    	
    	 String appIP = "";  
         try {  
        	 WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);      
             
        	 
             // If Wi-Fi is off it is switched on, and the connection info is read right away. An
             // interface that is not connected yet reports address 0, which is returned as
             // 0.0.0.0.
             if (!wifiManager.isWifiEnabled()) 
             { 
            	 wifiManager.setWifiEnabled(true); 
             } 
        	 
             
        	// Find out what the WiFi Manager knows about the WiFi interface:
             WifiInfo wifiInfo = wifiManager.getConnectionInfo();      

             int ipAddress = wifiInfo.getIpAddress();
             appIP = intToIp(ipAddress);
         } catch (Exception e) {  
         }  
         SDKLog.d(TAG, "ip = " + appIP);
         return appIP;  
    }
    
   /**
    * Formats the int from WifiInfo.getIpAddress, where the lowest byte is the first octet. For
    * example, 0x0100A8C0 gives C0=192, A8=168, 00=0 and 01=1, so the result is 192.168.0.1.
    */
   private static String intToIp(int i) {      
        
		// Shifts bind tighter than &, and the & 0xFF masks the sign bits that >> copies in, so a
		// top byte such as 0xC0 prints as 192 rather than a negative number.
		return (i & 0xFF) + "."     
        + ((i >> 8) & 0xFF) + "."     
        + ((i >> 16) & 0xFF) + "."     
        + (i >> 24 & 0xFF);     
  } 
   
    /**
     * 获取游戏版本
     * @param mContext
     * @return
     */
    public static String getGameVersion(Activity mContext){
    	
    	String versionName = "";
        try {
            PackageManager pk = mContext.getPackageManager();
            PackageInfo pi = pk.getPackageInfo(mContext.getPackageName(),0);
            // versionName is null when the manifest sets none, and that null is logged and
            // returned.
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        
        SDKLog.d(TAG, "gameVersion = " + versionName ); 
        return versionName ; 
    	
    	
    }
    
	 public static Properties getProperties(Activity mContext,String pathName)
		{
			Properties p = null;
			try{
			AssetManager assets= mContext.getResources().getAssets();
			InputStream inputStream = assets.open( pathName );
			if (inputStream != null)
			{
				p= new Properties();
				p.load(inputStream);
				inputStream.close();
				System.out.println("------------------------p \uff1a"+p.toString());
			}
			System.out.println("------------------------getProperties");
			}catch(Exception e){
				p = null;
			}
			return p;
		}
	 
	   /**
	    * 
	    * @param mContext
	    * @param name
	    * @param info  puid partnerid 
	    */
		public static void saveSharedPreferences(Activity mContext,String name,Map<String, Object> info){
			
			SharedPreferences mSharedPreferences = mContext.getSharedPreferences(name,	Context.MODE_PRIVATE);
			SharedPreferences.Editor mSharedEditor =mSharedPreferences.edit();  
			
			// On commit, clear is applied before the puts from this editor. Every old key in the
			// store is therefore removed, and only the map's entries remain; a null map just
			// empties the store.
			mSharedEditor.clear();
			
			
			if(info!= null ){
				
				Set<String> keys = info.keySet();  
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {  
					
					String entryKey= iterator.next();
					// Each value is cast to String. A value of any other type throws
					// ClassCastException before commit is reached, so nothing in the store
					// changes.
					String value = (String)info.get(entryKey);
					
					mSharedEditor.putString(entryKey, value);
					SDKLog.d(TAG, "saveSharedPreferences SUCESS key = " + entryKey + " value =  "+ value);
				} 
			}
		
			// commit writes to disk synchronously before the read-back below.
			mSharedEditor.commit();
			
			
			// Reads back "puid", falling back to "0" when the map held no such key.
			SDKLog.d(TAG, "saveSharedPreferences SUCESS puid = " + mSharedPreferences.getString("puid", "0"));
		}
		
		/**
		 * 获取SharedPreferences
		 * @param mContext
		 * @param name
		 * @return
		 */
		public static SharedPreferences getSharedPreferences(Activity mContext,String name){
			
			return mContext.getSharedPreferences(name,	Context.MODE_PRIVATE);
		}
		
		public static String getSDKVersion(Activity mContext,String partner_id)
		{
			String sdkversion = "";
			Properties properties = getProperties(mContext,"splusSplash/sdkVersion.properties" );
			if(properties!=null){
				// The key is "sv_" plus the partner id, so partner 12 reads sv_12. A missing key
				// yields null, not "".
				sdkversion = properties.getProperty("sv_"+partner_id);
			}
		
			System.out.println("sdkVersion:"+sdkversion);
			return sdkversion;
		}
		

		
		/**
		 * Null when the website properties asset is missing or unreadable.
		 */
		public static Properties getSplusSdkWebsite(Activity mContext)
		{
			return getProperties(mContext,"splusSplash/sdkGWebsite.properties" );
		}
}

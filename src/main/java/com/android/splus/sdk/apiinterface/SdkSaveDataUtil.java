/*
 * Persists small SDK values in two places: private SharedPreferences files handled by getData,
 * saveData and deleteData, and dot-named text files in a hidden .yhy folder on external storage.
 * writeFileToSD and returnisSaveData share one key=value file per appid and partnerId. Each looks
 * for its own key and, when that key is missing or blank, rewrites the file through otherLines so
 * the other key's line survives. writeReadImeiFileToSD keeps a device value in its own file when
 * storage is mounted, and otherwise in SharedPreferences through getData and saveData. Each file
 * method returns a value already stored in preference to the one passed in.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SdkSaveDataUtil {
	/**
	 * Log tag used by every SDKLog call in this class.
	 */
	String tag = "SdkSaveDataUtil";
	/**
	 * Reads one string from the private preferences file saveName. A missing key yields the
	 * default "null", which is mapped to "", so a stored literal "null" also comes back as "" and
	 * callers test for "" to mean absent.
	 */
	public String getData(Context context,String saveName,String lable){
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		String result = sharedPreferences.getString(lable, "null");
		result = "null".equals(result)?"":result; 
		return result  ;
	}
	
	/**
	 * Removes every key in the preferences file saveName, not a single entry, and returns the
	 * synchronous commit result, which is false if the write to disk failed.
	 */
	public boolean deleteData(Context context,String saveName){
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor.clear().commit();
		
	}
	/**
	 * Writes every map entry into preferences file saveName through one editor and commits once,
	 * so all entries land together; a null map writes nothing. Keys absent from the map keep their
	 * old values, and callers blank an entry by saving it as "".
	 */
	public void saveData(Context context,String saveName,Map<String, String> map) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (map != null) {
			Set<String> keyset = map.keySet();
			Iterator<String> iterator = keyset.iterator();
			while (iterator.hasNext() ) {
				String key = iterator.next();
				String value = map.get(key);
				editor.putString(key, value);
				
				SDKLog.d(tag, "key = " + key + "  value = " + value);
			} 
			editor.commit();
			SDKLog.d(tag, "editor.commit(); ");
		}
	}
	/**
	 * True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and counts as
	 * not mounted.
	 */
	public boolean isSdcardMounted(){
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * SDK将渠道号写入SD卡,若SD卡中已有渠道号则返回已有的渠道号
	 */
	public String writeFileToSD(String appid,String partnerId,String refer){
		try {
			boolean keyFound = false;
			File parent_path = Environment.getExternalStorageDirectory();
			File path = new File(parent_path.getAbsoluteFile(),".yhy");
			// The path is <external storage>/.yhy/.<appid>_<partnerId>.txt, so appid 100 and
			// partnerId 7 give .100_7.txt; returnisSaveData uses the same file for its deviceno
			// line.
			File file = new File(path.getAbsoluteFile(),"."+ appid +"_"+ partnerId +".txt");
			if (!path.exists()) {
				path.mkdir();
				SDKLog.d(tag,"Create the path:" + path.getAbsolutePath());
			}
			if (!file.exists()) {
				file.createNewFile();
				SDKLog.d(tag,"Create the file:" + file.getAbsolutePath());
			}
			InputStream inputStream = new FileInputStream(file);  
			InputStreamReader inputreader = new InputStreamReader(inputStream, "UTF-8");  
			BufferedReader buffreader = new BufferedReader(inputreader);  
		    String line = ""; 
		    // Stops at the first trimmed line that starts with subchannelid= and leaves it in
		    // line; if none matches, line ends as null and keyFound stays false.
		    while (( line = buffreader.readLine()) != null) {
		        line = line.trim();  
		        if (line.startsWith("subchannelid=")) {  
		            keyFound = true;  
		            break;  
		        }
		    }
		    buffreader.close();
			inputStream.close();
			if (keyFound) {
				//文本中已经存在渠道信息
				String[] strs = line.split("=", -1);
				// split with limit -1 keeps a trailing empty field, so "subchannelid=" gives
				// ["subchannelid", ""] and strs[1] exists instead of throwing, while
				// "subchannelid=abc" gives "abc".
				SDKLog.d(tag,"strs:" + strs[1] );
				// A non-empty stored value wins over the refer argument and is returned.
				if (!"".equals(strs[1])) {
					refer = strs[1];
				}else {//文本中不存在渠道信息
					// Blank value: the file is rebuilt from all other non-blank lines with the new
					// subchannelid line appended last, which replaces the blank one.
					String ss = otherLines(file, "subchannelid=") + "subchannelid="+refer;
					OutputStream outputStream = new FileOutputStream(file);
					outputStream.write(ss.getBytes("UTF-8")); 
					outputStream.close();
				}
			}else {
				//文本中没有渠道字段,写入数据
				String ss = otherLines(file, "subchannelid=") + "subchannelid="+refer;
				// No subchannelid line at all: the same rebuild, appending the key with refer.
				OutputStream outputStream = new FileOutputStream(file);
				outputStream.write(ss.getBytes("UTF-8")); 
				outputStream.close();
			}
		} catch (Exception e) {
			SDKLog.d(tag, "没有权限写入数据---"+e.getMessage()); 
			// On failure refer is cleared, so callers get "" in the same form as an empty value.
			refer = "";
		} 
		return refer;
	}
	
	/**
	 * 若没权限行为日志，在本地存储一个标记值text，第一次开启游戏返回：1 ，不是第一次开启游戏：0，出错返回：-1
	 */
	public int returnisSaveData(String appid,String partnerId,String deviceno){
		
		// Result codes: 1 when this call wrote deviceno, 0 when a non-empty deviceno was already
		// stored, and -1 when any step threw.
		int firstStart= -1;
		try {
			boolean keyFound = false;
			File parent_path = Environment.getExternalStorageDirectory();
			File path = new File(parent_path.getAbsoluteFile(),".yhy");
			File file = new File(path.getAbsoluteFile(),"."+ appid +"_"+ partnerId +".txt");
			if (!path.exists()) {
				path.mkdir();
				SDKLog.d(tag,"Create the path:" + path.getAbsolutePath());
			}
			if (!file.exists()) {
				file.createNewFile();
				SDKLog.d(tag,"Create the file:" + file.getAbsolutePath());
			}
			InputStream inputStream = new FileInputStream(file);  
			InputStreamReader inputreader = new InputStreamReader(inputStream, "UTF-8");  
			BufferedReader buffreader = new BufferedReader(inputreader);  
			String line = ""; 
	    		// Same first-match scan as writeFileToSD, here for deviceno= in the shared file.
	    		while (( line = buffreader.readLine()) != null) {
	        		line = line.trim();  
	        		if (line.startsWith("deviceno=")) {  
	            			keyFound = true;  
	            			break;  
	        		}
	    		}
	    		buffreader.close();
			inputStream.close();
			if (keyFound) {
				//文本中已经存在设备号信息
				String[] strs = line.split("=", -1);
				SDKLog.d(tag,"strs:" + strs[1] );
				if (!"".equals(strs[1])) {
					firstStart = 0;//0:不是第一次开启游戏
				}else {//文本中有设备号字段但是值为空
					// Rewrites the shared file keeping its other lines, such as subchannelid, and
					// counts this as a first start.
					String ss = otherLines(file, "deviceno=") + "deviceno="+deviceno;
					OutputStream outputStream = new FileOutputStream(file);
					outputStream.write(ss.getBytes("UTF-8")); 
					outputStream.close();
					firstStart = 1;
				}
			}else {
				//文本中没有设备号字段,写入数据
				String ss = otherLines(file, "deviceno=") + "deviceno="+deviceno;
				OutputStream outputStream = new FileOutputStream(file);
				outputStream.write(ss.getBytes("UTF-8")); 
				outputStream.close();
				firstStart = 1;
			}
		} catch (Exception e) {
			firstStart = -1;
		} 
		return firstStart;
	}
	
	/**
	 * 文件中其他字段的各行: 渠道号和设备号共用一个文件, 重写一个字段时保留另一个
	 */
	private String otherLines(File file, String key) throws Exception {
		// Collects the file's trimmed, non-blank lines that do not start with key, each followed
		// by a newline, so the caller can append key=value as the last line. For example, lines
		// "subchannelid=5" and "deviceno=" with key "deviceno=" give "subchannelid=5\n", and the
		// rewrite becomes "subchannelid=5\ndeviceno=X".
		StringBuilder lines = new StringBuilder();
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		String line = "";
		while ((line = buffreader.readLine()) != null) {
			line = line.trim();
			if (!"".equals(line) && !line.startsWith(key)) {
				lines.append(line).append("\n");
			}
		}
		buffreader.close();
		return lines.toString();
	}

	/**
	 * SDK将DeviceNo写入SD卡,若已存在则返回已有的DeviceNo;没有SD卡时存入SharedPreferences
	 */
	public String writeReadImeiFileToSD(Context context,String uuidImei){
		// Returns the device value already stored, or stores and returns uuidImei. An exception is
		// only logged, and uuidImei is returned as it stands at that point.
		try {
			SDKLog.d(tag, "writeReadImeiFileToSD=>save=>uuidImei = " + uuidImei);
			if (isSdcardMounted()) {
				boolean keyFound = false;
				File parent_path = Environment.getExternalStorageDirectory();
				File path = new File(parent_path.getAbsoluteFile(),".yhy");
				// This file is not shared: both write branches replace its whole content with a
				// single dvo= line, so no otherLines merge is used.
				File file = new File(path.getAbsoluteFile(),".dvo_dvo.txt");
				if (!path.exists()) {
					path.mkdir();
					SDKLog.d(tag,"Create the path:" + path.getAbsolutePath());
				}
				if (!file.exists()) {
					file.createNewFile();
					SDKLog.d(tag,"Create the file:" + file.getAbsolutePath());
				}
				InputStream inputStream = new FileInputStream(file);  
				InputStreamReader inputreader = new InputStreamReader(inputStream, "UTF-8");  
				BufferedReader buffreader = new BufferedReader(inputreader);  
				String line = ""; 
				while (( line = buffreader.readLine()) != null) {
					line = line.trim();  
					if (line.startsWith("dvo=")) {  
						keyFound = true;  
						break;  
					}
				}
				buffreader.close();
				inputStream.close();
				if (keyFound) {
					//文本中已经存在设备号信息
					String[] strs = line.split("=", -1);
					SDKLog.d(tag,"strs:" + strs[1] );
					// A non-empty stored dvo replaces the argument; a blank one is overwritten
					// with uuidImei.
					if (!"".equals(strs[1])) {
						    SDKLog.d(tag, "writeReadImeiFileToSD=>get=>uuidImei = " + strs[1]);
						    uuidImei = strs[1];
					}else {//文本中不存在设备号信息
						OutputStream outputStream = new FileOutputStream(file);
						String ss = "dvo="+uuidImei;  
						outputStream.write(ss.getBytes("UTF-8")); 
						outputStream.close();
						SDKLog.d(tag, "writeReadImeiFileToSD=>get=>uuidImei = " + uuidImei);
					}
				}else {
					//文本中没有设备号字段,写入数据
					OutputStream outputStream = new FileOutputStream(file);
					String ss = "dvo="+uuidImei;  
					outputStream.write(ss.getBytes("UTF-8")); 
					outputStream.close();
					SDKLog.d(tag, "writeReadImeiFileToSD=>get=>uuidImei = " + uuidImei);
				}
				
			}else {
				// Without mounted storage the value lives under key dvo in preferences file
				// 11wan_dvo. An empty result from getData means nothing is stored yet, so uuidImei
				// is saved; otherwise the stored value is returned.
				String key = "dvo";
				String filename = "11wan_dvo";
				String dvo_imei = getData(context, filename, key);
				if ("".equals(dvo_imei)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put(key, uuidImei);
					saveData(context, filename, map);
				}else {
					uuidImei = dvo_imei;
				}
				SDKLog.d(tag, "writeReadImeiFileToSD=>get=>uuidImei = " + uuidImei);
			}
			
			
		} catch (Exception e) {
			SDKLog.d(tag, "没有权限写入数据---"+e.getMessage());
		} 
		return uuidImei;
	}
}

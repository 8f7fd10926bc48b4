/*
 * Application subclass whose onCreate stores the application context and the files-directory path
 * in static fields, which the static helpers getAppContext and getDefaultPreference read
 * afterwards. clearApp resets the group, account and music singletons, then broadcasts
 * action_close_app through that stored context. The two private helpers find a process name, one
 * from the running-process list and one from /proc.
 */
package com.brilerix.sdk.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application
{
	private static final String TAG = "MyApplication";
	private static Context context;
	
	/**
	 * Absolute path of the app's internal files directory, set in onCreate.
	 */
	public static String mPackagePath;
	public static Message message;	//提示信息
	
	private static String pkgName = "com.suntalk.brilerix";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		context = getApplicationContext();
		mPackagePath = getApplicationContext().getFilesDir().toString();
	}

	public String getVersion()
	{
		try 
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Returns this fallback text instead of throwing when the package info lookup fails.
			return "找不到版本号!";
		}
	}
	
	public static void clearApp()
	{
		GroupManager.getinstance().clearAllGroupInfo();
		AccountInformation.getInstance().clearAccountInfo();
		MusicManager.getInstance().clearMusic();
		
		Intent intent = new Intent();
		intent.setAction("action_close_app");
		getAppContext().sendBroadcast(intent);
	}

	private String getAppName(int pID)
	{
		String processName = "";
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = this.getPackageManager();
		
		while(i.hasNext()) 
		{
			ActivityManager.RunningAppProcessInfo info = i.next();
			try 
			{
				// getApplicationInfo throws for a process name that is not an installed package
				// name, such as one with a ':' suffix; that exception is swallowed, so such a
				// match leaves the result empty.
				if(info.pid == pID) 
				{
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
				}
			} 
			catch(Exception e)
			{
				
			}
		}
		
		return processName;
	}
	
	private String getProcessName(int pid)
	{
       BufferedReader cmdlineReader = null;
       try 
       {
               // ISO-8859-1 maps each byte to exactly one char, so the raw bytes of the file come
               // through unchanged.
               cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
               int c;
               StringBuilder processName = new StringBuilder();
               
               // cmdline holds NUL-separated arguments, so stopping at the first 0 byte, or at -1
               // at end of stream, keeps only the process name, e.g. "com.example:push".
               while ((c = cmdlineReader.read()) > 0)
               {
                    processName.append((char) c);
               }
               
               return processName.toString();
       } 
       catch (Exception e)
       {
    	   e.printStackTrace();
       } 
       finally 
       {
    	   if (cmdlineReader != null)
    	   {
    		   try
    		   {
    			   cmdlineReader.close();
    		   }
    		   catch (IOException e)
    		   {
                   e.printStackTrace();
    		   }
    	   }
       }
       
       // Reached only after an exception, so callers get an empty string on failure.
       return "";
	}
	
	/**
	 * Built from the fixed pkgName, not the running package name, e.g.
	 * "com.suntalk.brilerix_preferences".
	 */
	public static String getDefaultPreferencePath()
	{
		return pkgName + "_preferences";
	}
	
	public static SharedPreferences getDefaultPreference()
	{
		// Returns null if called before onCreate has stored the context.
		if (context != null)
		{
			return context.getSharedPreferences(getDefaultPreferencePath(), Context.MODE_PRIVATE);
		}
		
		return null;
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	public static Context getAppContext()
	{
		return context;
	}
}

/*
 * Keeps a running byte total in one text file under the external storage directory. add makes sure
 * the folder and file exist, reads the current total as text, adds the given length and overwrites
 * the file with the new sum. readString and writeString do the file I/O and report I/O failures
 * only by printing the stack trace. The file holds one decimal number and nothing else.
 */
package com.brilerix.sdk.bizmodule.log.flowmeter;

import android.os.Environment;
import android.util.Log;

import com.brilerix.sdk.utils.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FlowMeter {
	private static final String TAG = "FlowMeter";
	
	private static FlowMeter _instance = null;
	private static Object lock = new Object();
	
	/**
	 * Creates the shared instance on first call; the second null check inside the lock keeps two
	 * racing first calls from each building one.
	 */
	public static FlowMeter getInstance() {
		if (_instance == null) {
			synchronized (lock) {
				if (_instance == null) {
					_instance = new FlowMeter();
				}
			}
		}
		
		return _instance;
	}
	
	/**
	 * 添加数据流量计算
	 * @param length 数据包的数据长度
	 */
	public void add(long length)
	{	
		// SD卡根目录下的流量统计目录
		String dir = Environment.getExternalStorageDirectory().toString() + "/BrileRix/flowmeter/";
		// mkdir creates only the last level, so the BrileRix parent must already exist.
		if (!(new File(dir).exists())) {
			new File(dir).mkdir();
		}
		
		//写文件的名字
		File file = new File(dir, "flowmeter.txt");	
		if(!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		String number = readString(file.toString());
		Log.i(TAG, "number = "+number);
		if(!StringUtil.isNullOrEmpty(number))
		{
			// Read, add, then write back: with "1500" stored, add(200) writes "1700".
			long num = Long.parseLong(number) + length; 
			writeString(file.toString(),num+"");
			Log.i(TAG, "number write = "+readString(file.toString()));
		}
		else
		{
			writeString(file.toString(),length+"");
		}
	}
	
	private String readString(String filePath)
	{
		File file = new File(filePath);
        try
        {
            FileInputStream in = new FileInputStream(file);
            // size  为字串的长度 ，这里一次性读完
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            return new String(buffer);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
		return null;
	}
	
	private void writeString(String filePath,String text)
	{
		System.out.println("length text = "+text);
		File f = new File(filePath);
		try{
			// FileWriter without an append flag truncates the file, so each write replaces the old
			// total instead of adding to it.
			FileWriter fw = new FileWriter(f);
			BufferedWriter out = new BufferedWriter(fw);
			out.write(text,0,text.length());
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
}

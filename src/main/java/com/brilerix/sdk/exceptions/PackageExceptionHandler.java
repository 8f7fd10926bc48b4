/*
 * Turns a packet error code from ExceptionCode into a short toast, posting each toast to the main
 * thread through STHandlerThread so the method can be called from any thread. Only the three
 * packet codes, the memory code and the parse code are handled. ERR_NO, the network code, the send
 * codes and the login code fall through the switch and show nothing.
 */
package com.brilerix.sdk.exceptions;

import android.widget.Toast;

import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.utils.STHandlerThread;

/**
 * 数据包异常消息处理对象
 *
 * @ClassName: PackageExceptionHandler 
 */
public class PackageExceptionHandler {

	/**
	*过程描述：根据不同的异常类型进行相关的UI提示<br>
	*
	* @param error
	*/
	public static void processPackageException(int error){
		switch(error){
		
			case ExceptionCode.ERR_INVALID_PACKAGE:
				// A toast must be made on a thread with a Looper, hence the post. The application
				// context is used rather than an Activity.
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(),"错误的数据包头",Toast.LENGTH_SHORT).show();
					}
				});
				break;
			
			case ExceptionCode.ERR_WRONG_PACKAGE:
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(),"错误的数据包",Toast.LENGTH_SHORT).show();
					}
				});
				break;
			
			case ExceptionCode.ERR_DEFECT_PACKAGE:
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(),"缺陷数据包",Toast.LENGTH_SHORT).show();
					}
				});
				break;

			case ExceptionCode.ERR_MEM_EXCEPTION:
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(),"内存异常",Toast.LENGTH_SHORT).show();
					}
				});
				break;
		
			case ExceptionCode.CMD_SERVER_PARSE_ERROR:
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(),"数据包解析错误",Toast.LENGTH_SHORT).show();
					}
				});
				break;
		
		}
		
	}

}

/*
 * Shows the app's about screen, which displays the installed version and can load a page into a
 * WebView behind a progress dialog. onCreate sets up the title bar and the dialog, then creates a
 * Handler that shows the dialog on message 0 and dismisses it on message 1, and fills the version
 * text last. loadurl relies on that Handler, so it must only run after onCreate has assigned it.
 * Going back dismisses the dialog before finishing.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PackageManagerUtil;

public class AboutBrileRix extends BaseActivity {
	
	private WebView wv;
	private String mUrl = "http://www.company.example";
	private ProgressDialog mProgressBar;
	private TextView mAboutBrilerixTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		mProgressBar = new ProgressDialog(this);
		
		// The Handler is created on the UI thread inside onCreate, so handleMessage runs there;
		// that is what lets loadurl's worker thread change the dialog by sending messages. Codes
		// other than 0 and 1 match no case and leave the dialog as it is.
		handler=new Handler(){
			public void handleMessage(Message msg){
				if(!Thread.currentThread().isInterrupted()){
					switch(msg.what){
					case 0:
						mProgressBar.show();
						break;
					case 1:
						mProgressBar.dismiss();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		initUI();
	}
	
	private void initTitleBar(){
		setTitle(R.string.common_setting_about_kaka);
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the activity finishes.
				if(mProgressBar!=null){
					mProgressBar.dismiss();
				}
				finish();
			}
		});
	}
	
	private Handler handler;
	  
	   
	private void initUI(){
		
		mAboutBrilerixTv=(TextView) findViewById(R.id.about_brilerix_tv);
		
		PackageInfo packageInfo = PackageManagerUtil.getLocalPackInfo(this);
		// build stays empty, so the text is the label, a space and versionName; for versionName
		// "1.2" the view shows "版本 1.2".
		String build="";
        String version = "版本 " + packageInfo.versionName + build;
        mAboutBrilerixTv.setText(version);
	}
	
	// 在新线程中显示进度框并加载url
	public void loadurl(final WebView view,final String url){
		new Thread(){ 
            public void run(){
            	// The dialog is shown through message 0 and the page is loaded on the UI thread,
            	// because this code runs on a worker thread.
            	handler.sendEmptyMessage(0);
                view.post(new Runnable() {
                    public void run() {
                        view.loadUrl(url);
                    }
                });
            }
		}.start();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.about_brilerix;
	}

	@Override
	public void addSwitchActivity(Activity activity) {
		
	}

	@Override
	public void handleEvent(InputEventBase event) {
		
	}

	

	
}

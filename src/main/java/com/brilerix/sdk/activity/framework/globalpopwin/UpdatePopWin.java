/*
 * Shows an update dialog that lists release notes and, on confirm, opens a download link. onCreate
 * inflates the layout, attaches the list adapter, wires the buttons and sizes the window.
 * fillPushMsg must run after onCreate, because it uses the version label and the adapter created
 * there. It writes the current and new version names, stores the URL and splits the description on
 * '#' into one list row per note. Confirm starts a VIEW intent for the URL from the current
 * activity, or shows a toast when there is no URL, and then dismisses.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.utils.PackageManagerUtil;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdatePopWin extends BaseDialog implements View.OnClickListener{
	private static final String TAG = "UpdatePopWin";
	private View mDialogView;
	private TextView mVersionTv;
	private ListView mListView;
	/**
	 * Static, so it is shared by all instances and the latest fillPushMsg call wins.
	 */
	private static String mUrl;
	private MyAdapter mAdapter;
	
	public UpdatePopWin(Context context, int theme, View view) {
		super(context, theme, view);
	}

	public UpdatePopWin(Context context, int theme) {
		super(context, theme);
	}

	public UpdatePopWin(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mDialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_comment_setting_update_version, null);
		// The layout is inflated and the inherited view field set before super.onCreate runs.
		// initUI must follow inflation, because it looks its views up in mDialogView.
		view = mDialogView;
		mListView = (ListView)mDialogView.findViewById(R.id.common_setting_update_version_tv4);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		initUI();
		initPostion();
		super.onCreate(savedInstanceState);
	}
	//获取数据
	public  List<String> getData(String mDescription)
	{
		// For example, "a#b#c" gives [a, b, c]. String.split keeps empty middle pieces ("a##b"
		// gives three rows) and drops trailing empty ones. A null description throws
		// NullPointerException.
		List<String> list = new ArrayList<String>();
		
		String[] Description = mDescription.split("#");
		for (int i = 0; i< Description.length; i++)
		{
			list.add(Description[i]);
		}
		return list;
	}
	
	private void initUI() {
		//版本号
		mVersionTv = (TextView) mDialogView
				.findViewById(R.id.common_setting_update_version_tv2);
		mVersionTv.setTextSize(15);

		Button cancelBtn = (Button) mDialogView
				.findViewById(R.id.common_setting_update_version_cancel_btn);
		cancelBtn.setText(R.string.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdatePopWin.this.dismiss();
			}
		});
		Button confirmBtn = (Button) mDialogView
				.findViewById(R.id.common_setting_update_version_confirm_btn);
		confirmBtn.setText(R.string.ok);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty URL shows an error toast instead; the dialog is dismissed in
				// both cases.
				if (!StringUtil.isNullOrEmpty(mUrl)) {
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(mUrl));
					MyActivityListManager.getInstance().getCurrentActivity()
							.startActivity(intent);
				} else {
					Toast.makeText(context, "地址错误", Toast.LENGTH_SHORT).show();
				}
				UpdatePopWin.this.dismiss();
			}
		});

	}

	public void fillPushMsg(String versionName,String url,String description) {
		// If package info is null, the current-version part stays empty and only the new version
		// name is shown.
		PackageInfo packInfo = PackageManagerUtil.getLocalPackInfo(MyApplication.getAppContext());
		String version = "";
		if (null != packInfo) {
			version = "当前版本：" + packInfo.versionName;
		}
		mVersionTv.setText("("+version + "  新版本："+ versionName+")");
		mUrl = url;
		// The adapter keeps this new list, and notifyDataSetChanged redraws the rows.
		List<String> mList = getData(description);
		mAdapter.setData(mList);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * 设置dialog的位置
	 */
	private void initPostion() {
		// The width is 70% of the device width, for example 756 px on a 1080 px screen; the height
		// wraps the content.
		int contentWidth = (int) (PhoneUtils.getDeviceWidth() * 0.7);
		int contentHeight = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// Zero decor padding makes the set width the content width.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = contentWidth;
		lp.height = contentHeight;
		dialogWindow.setAttributes(lp);
	}


	@Override
	public void onClick(View arg0) {
		
	}
	public class MyAdapter extends BaseAdapter {
		List<String> list = new ArrayList<String>();

		public void setData(List<String> list) {
			// Stores the caller's list reference without copying it; the caller must call
			// notifyDataSetChanged afterward, as fillPushMsg does.
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			// Each call inflates a fresh row, and converView is not reused.
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_comment_setting_update_version_items, null);
			TextView textView = (TextView) view.findViewById(R.id.common_setting_update_version_tv3);
        	textView.setText(list.get(position));
			return view;
		}

		
	}

}

/*
 * Test screen that sends UDP request packets over and over at a user-chosen interval and shows how
 * many have gone out. onCreate builds two parallel lists, command ids and request entities, whose
 * positions pair up. Start reads the interval in seconds and schedules sendRunnable, which sends
 * the pair at reqIndex, posts a message to CounterHander to bump the on-screen count, and then
 * reschedules itself. Stop and onStop remove the pending runnable, which ends the loop.
 */
package com.brilerix.sdk.activity.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep1Req;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TestAutoRequest extends BaseActivity
{
	private Button startBt;
	private Button stopBt;
	private EditText intervalEt;
	private TextView recordTimes;
	
	/**
	 * Seconds between sends, read from the text field when Start is pressed and multiplied by 1000
	 * in sendRunnable.
	 */
	private int inteverTime = 0;
	private int recordCountes = 0;
	
	private List<EntityBase> reqList = null;
	private List<Integer> cmdList = null;
	
	private CounterHander counterHandler;
	private CounterHander counterStopHandler;
	private Handler reqHandler = null;
	
	/**
	 * Position in both cmdList and reqList for the next send; sendRunnable wraps it back to 0.
	 */
	private int reqIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//隐藏信息栏
		this.hideMessageBox();
		//隐藏底部
		this.hideSatelliteView();
		
		startBt = (Button)findViewById(R.id.start_bt);
		stopBt = (Button)findViewById(R.id.stop_bt);
		intervalEt = (EditText)findViewById(R.id.interval_et);
		recordTimes = (TextView)findViewById(R.id.record_count_tv);
		
		startBt.setOnClickListener(mClickListener);
		stopBt.setOnClickListener(mClickListener);
		
		counterHandler = new CounterHander();
		reqHandler = new Handler();
		
		fillCmdList();
		fillEntityReqList();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Ends the send loop when the activity leaves the screen; after returning, the user must
		// press Start again.
		if (reqHandler != null)
		{
			reqHandler.removeCallbacks(sendRunnable);
		}
	}
	
	/**
	 * Order must match fillEntityReqList, because sendRunnable sends cmdList.get(i) together with
	 * reqList.get(i).
	 */
	private void fillCmdList()
	{
		cmdList = new ArrayList<Integer>();
		
		cmdList.add(Integer.valueOf(57345));
		cmdList.add(Integer.valueOf(57347));
		cmdList.add(Integer.valueOf(60161));
		
	}
	
	private void fillEntityReqList()
	{
		reqList = new ArrayList<EntityBase>();
		
		//----------entry group chat req
		EntryGroupChat req = new EntryGroupChat();
		req.setOldGroupNum(1234);
		req.setNewGroupNum(6789);
		req.setPassword("");
		
		reqList.add(req);
		
		//----------create group req
		CreateGroupStep1Req createReq = new CreateGroupStep1Req(1, "");
		reqList.add(createReq);
		
		//-----------get user info req
		GetUserInfoReq userInfoReq = new GetUserInfoReq(1234L, "");
		reqList.add(userInfoReq);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.autorecord;
	}

	@Override
	public void handleEvent(InputEventBase event)
	{
				
	}

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == startBt)
			{
				String intever = intervalEt.getText().toString();
				if (StringUtil.isNullOrEmpty(intever))
				{
					new AlertDialog.Builder(TestAutoRequest.this).setTitle("温馨提示").setMessage("请输入时间间隔").setPositiveButton("确定", null).show();
				}
				else
				{
					inteverTime = Integer.parseInt(intever);
					if (inteverTime <=0)
					{
						new AlertDialog.Builder(TestAutoRequest.this).setTitle("温馨提示").setMessage("请输入大于0的时间值").setPositiveButton("确定", null).show();
					}
					else
					{
						// Removing first keeps repeated Start presses from running two send loops
						// at once; the first send comes 3 seconds after the press.
						reqHandler.removeCallbacks(sendRunnable);
						reqHandler.postDelayed(sendRunnable, 3*1000);
						Toast.makeText(TestAutoRequest.this, "3秒后开始自动发包", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else if (v == stopBt)
			{
				if (reqHandler != null)
				{
					reqHandler.removeCallbacks(sendRunnable);
				}
				
				// The count and reqIndex are not reset here, so a later Start continues both from
				// where they stopped.
				recordTimes.setText(recordCountes + "  发包已停止");
			}
		}
	};
	
	private IPackageRespHandler mRespHandler = new IPackageRespHandler()
	{
		@Override
		public void onResp(int cmdId, int packageId, EntityBase resp)
		{
			
		}

		@Override
		public void onException(int excepCmdId, int excepPackageId,
				int excepErrorCode, String excepParam)
		{
			
		}
	};
	
	/**
	 * Created on the UI thread in onCreate, so handleMessage runs there and may update the
	 * TextView; each message adds one to the count.
	 */
	private class CounterHander extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.v("BaseActivity", "handle Message");
			
			recordCountes = recordCountes + 1;
			recordTimes.setText(String.valueOf(recordCountes));
			
			super.handleMessage(msg);
		}
	}
	
	private Runnable sendRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Wraps at 3, the number of entries in both lists, so sends cycle through indices 0,
			// 1, 2, 0 and so on.
			if (reqIndex >= 3)
			{
				reqIndex = 0;
			}
			
			
			NetworkManager.getInstance().sendUdpEntity(cmdList.get(reqIndex), 
					ShellPackageSender.getGlobalPackageId(), 
					reqList.get(reqIndex), 
					null, 
					true);
			
			reqIndex++;
			counterHandler.sendEmptyMessage(0);
			
			// Reschedules itself: with an interval of 5, the next send is posted 5000 ms later,
			// and this repeats until the callbacks are removed.
			reqHandler.postDelayed(sendRunnable, inteverTime*1000);
		}
	};

	@Override
	public void addSwitchActivity(Activity activity)
	{
		
	}
}

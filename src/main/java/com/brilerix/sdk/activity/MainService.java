/*
 * Background service that owns one static handler, and other code posts messages to it through
 * SendMessage. The handler's callback uploads map positions over UDP, shows Bluetooth status
 * toasts, starts or stops the ring's Bluetooth handling and launches activities. startBt turns the
 * adapter on, registers a broadcast receiver once and starts SunRing's search. The receiver then
 * drives discovery, SPP connection attempts and a polling timer as connection events arrive.
 * stopBt, which also runs from onDestroy, stops the chat service, unregisters the receiver and
 * cancels the timer. Messages reach the handler only after onCreate has created it.
 */
package com.brilerix.sdk.activity;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.bluetooth.BluetoothChatService;
import com.brilerix.sdk.bluetooth.ConnectThread;
import com.brilerix.sdk.bluetooth.SunRing;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.lbs.PositionUpload;

import java.util.Timer;
import java.util.TimerTask;

public class MainService extends Service{
	public static final int MESSAGE_CONTROL_AFG = 0x01;
	public static final int PUSH_DATA_PROCESS = 0x200;
	public static final int POSITION_UPLOADER = 0x220;
	
	private static final String TAG = "MainService";

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 0x50;
	/**
	 * MESSAGE_READ, MESSAGE_WRITE, MESSAGE_DEVICE_NAME and MESSAGE_CONNECT_DEVICE have no case in
	 * MessageCallback, so the handler drops them.
	 */
	public static final int MESSAGE_READ = 0x51;
	public static final int MESSAGE_WRITE = 0x52;
	public static final int MESSAGE_DEVICE_NAME = 0x53;
	public static final int MESSAGE_TOAST = 0x54;
	public static final int MESSAGE_BT_START = 0x55; //启动蓝牙
	public static final int MESSAGE_BT_STOP = 0x56; //停止蓝牙
	public static final int MESSAGE_CONNECT_DEVICE = 0x57; // 重新连接蓝牙设备的消息
    public static final int MESSAGE_DISCOVERING_DEVICE = 0x58;
	
	// Key names received from the BluetoothChatService Handler
	public static final String TOAST = "toast";
	/**
	 * Broadcast action that the registered receiver answers by stopping the service and exiting
	 * the process.
	 */
	public static final String ACTION_CLOSE_APP = "action_close_app";
	// suncar的蓝牙指环名字常量
	public static final String BRILERIX_RING = "BrileRixKit";
	public static final String PONY_RING = "DaDaKit";
	
	/**
	 * 所有的消息都通过这 个handler发出。
	 */
	private static Handler mHandler = null;
	private BluetoothChatService mChatService = null;
	private BroadcastReceiver broadcastReceiver;
	private Timer timer;
	/**
	 * 为所有消息提供一个发送消息的接口。
	 */
	public static void SendMessage(int what, int arg1, int arg2, Object obj) {
		// Message.obtain accepts a null handler, so a message sent before onCreate has no target.
		// sendToTarget then throws, and the catch only prints the trace, so the message is lost.
		Message msg = Message.obtain(mHandler, what, arg1, arg2, obj);
		if (msg != null) {
			try {
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 *  该类实现了回调接口。用以处理用户的自定义消息。
	 * @ClassName: MessageCallback
	 */
	private class MessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Always returns true, so the Handler's own handleMessage is never reached. Each case
			// casts msg.obj to the type it expects, and an object of the wrong type throws
			// ClassCastException.
			switch (msg.what) {
			case POSITION_UPLOADER:
				// POSITION_UPLOADER needs a LatLng in obj, and PositionUpload takes longitude
				// before latitude.
				LatLng point = (LatLng)msg.obj;
				PositionUpload positionUpload = new PositionUpload(point.longitude,point.latitude);
				Log.v(TAG,"upload longitude = " + point.longitude + " latitude = " + point.latitude);
				// 6: LBS数据类型
				NetworkManager.getInstance().sendUdpEntity(6,ShellPackageSender.getGlobalPackageId(),
				positionUpload,null,false);
				break;
			case MESSAGE_STATE_CHANGE:
				/*
				 * 注册蓝牙指环的连接状态
				 */
				switch (msg.arg1) {
				case 2: // 正在连接
					//在这里显示连接的动态图标
					Toast.makeText(MainService.this,"蓝牙车环正在连接",Toast.LENGTH_SHORT).show();
					break;
				case 3: // 已连接
					Log.v(TAG,"connect Bt successed");
					Toast.makeText(MainService.this,"蓝牙车环连接成功",Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			case MESSAGE_BT_START:
				startBt();
				break;
			case MESSAGE_BT_STOP:
				stopBt();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(MainService.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
            case MESSAGE_DISCOVERING_DEVICE:
                Toast.makeText(MainService.this, "正在搜索设备", Toast.LENGTH_SHORT).show();
                break;
			case MESSAGE_CONTROL_AFG:
				/**
				 * 延迟500毫秒后启动AFG
				 */
				try{
					// mHandler was created on the service's main thread in onCreate, so this sleep
					// stalls that thread for the whole delay before the Intent from obj is
					// started.
					Thread.sleep(500);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				MainService.this.startActivity((Intent)msg.obj);
				break;
			default:
				break;
			}
			return true;
		}
		
	}
	
	public MainService() {
		super();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		Log.v(TAG,"MainService onCreate");
		context = this;
		// Handler(Callback) binds to the looper of the calling thread, which is the main thread
		// here; storing it in the static field lets SendMessage reach it from anywhere.
		mHandler = new Handler(new MessageCallback());
	
	}
	/**
	 * Set to this service in onCreate and null before then.
	 */
	public Context context = null;

	@Override
	public void onDestroy() {
		// Tears down Bluetooth handling before the service is destroyed; stopBt skips any part
		// that is already null.
		stopBt();
		super.onDestroy();
	}

	
	private void startBt()
	{
		 /* 首先判断是否存在蓝牙设备 */
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            // Device does not support Bluetooth
            Toast.makeText(this, "没有蓝牙功能", Toast.LENGTH_LONG).show();
        } else {
            // enable() starts turning the adapter on and returns without waiting, so the SunRing
            // calls below may run while it is still off.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                BluetoothAdapter.getDefaultAdapter().enable();
            }
            // The receiver is registered only once. stopBt sets it back to null, so a later
            // MESSAGE_BT_START registers a fresh one.
            if (broadcastReceiver == null) {
            	initBroadcast();
            }
            
            SunRing.APP_Init(this);
        	SunRing.check = false;
        	// SunRing.check is cleared, and automatic pairing is set with the PIN "0000", before
        	// searching for a device that is already connected.
        	SunRing.setAutoPairing(true, "0000");
        	SunRing.searchConnectedDev();//寻找设备
        	
        	SunRing.isHFPConnected();//判断蓝牙是否开启
        	// A new BluetoothChatService is created on each call, and stopBt stops and releases
        	// it.
        	mChatService = new BluetoothChatService();
        }
	}
	
	private void stopBt()
	{
		if (mChatService != null) {
			mChatService.stopService();
			mChatService = null;
		}
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if (timer != null) {
			// The timer is cancelled but not cleared; cancelling a Timer that is already cancelled
			// has no effect.
			timer.cancel();
		}
	}
	private void initBroadcast() {
    	broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A discovered device is opened only if its name equals BRILERIX_RING and SunRing
                // is neither connecting nor connected, so repeated ACTION_FOUND broadcasts do not
                // start parallel connections.
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    if (device != null) {
                        String deviceTxt = device.getName();
                        String address = device.getAddress();
                        Log.i(TAG, "name = " + deviceTxt);
                        if (BRILERIX_RING.equals(deviceTxt) && 
                        		!SunRing.isConnecting() && !SunRing.isConnected()) {
                            SunRing.open(address);//连接设备
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                        .equals(action)) {
                	Toast.makeText(MainService.this, "正在搜索设备", Toast.LENGTH_SHORT).show();
                }
                else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                        .equals(action)) { // 当搜索结束时
                	// When a discovery round ends without a connection, startSearchDevice begins
                	// another, so searching repeats until the ring connects.
                	if (!SunRing.isConnected()) {
                		startSearchDevice();
                    }
                }
                else if(action.equals("ACTION_CONNECTED")){//判断A2DP是否连接
                	// Cancels discovery once the link is up, then starts reading the ring's button
                	// commands.
                	stopSearchDevice();
                	Log.i(TAG, "蓝牙已经连接");
                	
                	/* 注册指环按键发送的广播，*/
                	ConnectThread.startReadCmd();
                }
                else if(action.equals("ACTION_DISCONNECTED")){//判断A2DP已经断开
                	Log.i(TAG, "蓝牙已经断开");
                	if(SunRing.isHFPConnected())//判断蓝牙是否开启
                	{
                		SunRing.searchConnectedDev();//寻找蓝牙设备
                	}
                }
                else if(action.equals("ACTION_STARTCONNECTING"))//判断开始连接
                {
                	 
                	Toast.makeText(MainService.this, "开始连接", Toast.LENGTH_SHORT).show();
                	Log.i(TAG, "开始连接");
    
                	
                }
                else if(action.equals("ACTION_WAITCONNECTING"))//判断等待连接
                {
                	Toast.makeText(MainService.this, "等待连接", Toast.LENGTH_SHORT).show();
                }
                else if(action.equals("ACTION_FIND_CONNECTED"))//判断连上A2DP
                {
                	if(SunRing.getDevice() != null)//判断蓝牙设备是否存在
                	{
                		BluetoothDevice dev = SunRing.getDevice();//获取蓝牙设备
                		// Stops the polling timer started on ACL_CONNECTED, since a connected
                		// device has now been found.
                		if (timer != null) {
							timer.cancel();
						}
                		/* 尝试连接SPP协议 */
                		if ((dev != null) && (dev.getName() != null)
								&& (dev.getName().equals(
										BRILERIX_RING) || dev
										.getName().equals(
												PONY_RING))) {
							SunRing.open(dev.getAddress());
						}
						else
						{
							// A connected device with any other name gets the Bluetooth dialog
							// instead of an SPP attempt.
							PopWinManager.getInstance().showBluetoothDialog();
						}
						Log.i("MainService", "ConnectThread.ACTION_FIND_CONNECTED");
                	}
                }
                else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				    Toast.makeText(MainService.this.getApplicationContext(), "蓝牙已经断开！", Toast.LENGTH_LONG).show();
				}
                else if(intent.getAction().equalsIgnoreCase(MainService.ACTION_CLOSE_APP)){//关闭MainService
					Log.i(TAG, "关闭mainservice");
					MainService.this.stopSelf();
					// System.exit ends the process right after stopSelf is requested.
					System.exit(0);
				}
                else if(action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
                	// Replaces any earlier timer with one that polls every 1500 ms after a 1500 ms
                	// delay. Once A2DP and HFP are both connected, each tick searches again until
                	// SunRing reports connected, and then the timer cancels itself.
                	if (timer != null) {
                		timer.cancel();
                	}
                	timer = new Timer();
                	timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							if(SunRing.isA2DPConnected() && SunRing.isHFPConnected())
							{
								if(!SunRing.isConnected())
									SunRing.searchConnectedDev();
								else
									timer.cancel();
							}
						}
					}, 1500, 1500);
                	
				}
               
            };
    	};
    	IntentFilter discoveryFilter = new IntentFilter();
		discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
		discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		discoveryFilter.addAction("ACTION_CONNECTED");
		discoveryFilter.addAction("ACTION_DISCONNECTED");
		discoveryFilter.addAction("ACTION_STARTCONNECTING");
		discoveryFilter.addAction("ACTION_WAITCONNECTING");
		discoveryFilter.addAction("ACTION_FIND_CONNECTED");
		discoveryFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		discoveryFilter.addAction(MainService.ACTION_CLOSE_APP);
		discoveryFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		
		// From API 33 the export flag can be passed. RECEIVER_NOT_EXPORTED limits the custom
		// string actions to broadcasts sent from within this app, while system Bluetooth
		// broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, discoveryFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, discoveryFilter);
		}
	}

    private void startSearchDevice() {
    	/* 开始搜异其他蓝牙设备 */
        if(SunRing.isHFPConnected()){//判断蓝牙是否开启
    		SunRing.searchConnectedDev();//寻找蓝牙设备
    	}
        else{
        	BluetoothAdapter.getDefaultAdapter().startDiscovery();
        	Log.i(TAG, "BluetoothAdapter.getDefaultAdapter().startDiscovery();");
        }
	}
    
    private void stopSearchDevice() {
    	/* 结束搜异其他蓝牙设备 */
    	Log.i(TAG, "BluetoothAdapter.getDefaultAdapter().cancelDiscovery();");
    	BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
	}

}

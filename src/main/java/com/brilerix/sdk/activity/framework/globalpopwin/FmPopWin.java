/*
 * Shows a popup that tunes an FM frequency and keeps four preset slots in preferences. The
 * constructor loads the saved slot index and a four-entry JSON array of presets before it builds
 * the UI, so the first screen can show and send the saved frequency. Dial moves from FmView,
 * left/right slot switches and the codes passed to inputCmd all end the same way. Each one labels
 * the frequency with its slot number and, when the frequency is at least 1.0 MHz, encodes it with
 * hz2Cmd and cmd2ByteArray and writes the three bytes through ConnectThread. The heart button
 * stores the current frequency into the active slot.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.FmView;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.bluetooth.ConnectThread;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmPopWin extends SCPopupWindow {

	private static final String TAG = null;

	/**
	 * Frequency in MHz that is currently shown and sent. It starts at 0, and every path tests its
	 * int cast, so any value below 1.0 counts as unset.
	 */
	private double currentFm = 0;
	private TextView fmTv;
	private Context mContext;

	private RelativeLayout leftRl;
	private RelativeLayout rightRl;
	private RelativeLayout fmCycleRl;

	private ImageButton leftIb;
	private ImageButton rightIb;
	private ImageButton heartIb;
	private ImageButton heartbreakIb;

	private FmView fmView;

	public static long mFmTime;
	private Handler mHandler;
	/**
	 * Index of the active preset slot, kept in 0 to 3 by the wrap in increaseFm and decreaseFm. It
	 * is shown as index + 1, so slot 2 reads "(3/4)".
	 */
	private int currentFmChannel = 0;

	/**
	 * Preset slots as JSON objects with fmcmd, fmhz and tag, indexed by currentFmChannel and
	 * persisted as one string under "fm_array".
	 */
	private JSONArray fmJsonArray = new JSONArray();
	private static byte[] bufferhz;

	public FmPopWin(View contentView, int width, int height, int actionType, Context context) {
		super(contentView, width, height, actionType, context);
		mContext = context;
		mHandler = new Handler();
		// initJson must run before initUI, because initUI reads the loaded currentFm and
		// currentFmChannel to decide what to display and send.
		initJson();
		initUI();
	}

	/**
	 * 初始化存储的频率信息
	 */
	private void initJson() {
		currentFmChannel = PreferUtil.getInt("application_settting", "fm_channel");
		Log.v(TAG, "save channel = " + currentFmChannel);
		String channelArr = PreferUtil.getString("application_settting", "fm_array");
		Log.v(TAG, "save channel array = " + channelArr);
		// With no stored array, four blank slots (fmhz 0.0, tag false) are created and saved at
		// once, so the next load takes the parse branch instead.
		if (StringUtil.isNullOrEmpty(channelArr)) {
			// 如果没有频道信息，生成一个默认的JsonArray
			fmJsonArray = new JSONArray();
			for (int i = 0; i < 4; i++) {
				JSONObject object = new JSONObject();
				try {
					object.put("fmcmd", 0);
					object.put("fmhz", 0.0);
					object.put("tag", false);
					fmJsonArray.put(i, object);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String fmJson = fmJsonArray.toString();
			PreferUtil.saveString("application_settting", "fm_array", fmJson);
		} else {
			// 如果有频道信息，加载列表
			try {
				fmJsonArray = new JSONArray(channelArr);
				// The saved index is checked against the parsed length. If it falls outside,
				// currentFm stays 0 and the label shows the unsaved text.
				if (currentFmChannel < fmJsonArray.length()) {
					currentFm = fmJsonArray.getJSONObject(currentFmChannel).getDouble("fmhz");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@SuppressLint("ResourceAsColor") public void initUI() {
		fmTv = (TextView) contentView.findViewById(R.id.frequency_tv);

		// On open, only a frequency of at least 1.0 is pushed to the device; otherwise the slot is
		// labelled as unsaved and nothing is written.
		if (((int) currentFm > 0) && (currentFmChannel >= 0)) {
			short cmd = hz2Cmd(currentFm);
			byte[] b = cmd2ByteArray(cmd);
			try {
				ConnectThread.write(b);
			} catch (IOException e) {
				e.printStackTrace();
			}
			fmTv.setText((currentFm) + " MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
		} else {
			fmTv.setText("未保存" + "  MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
		}
		fmCycleRl = (RelativeLayout) contentView.findViewById(R.id.fm_cycle_rl);
		// The dial area is a square of width - 80 pixels under the title bar, and FmView is
		// initialised with the same size and the loaded frequency.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - 80, width - 80);
		params.addRule(RelativeLayout.BELOW, R.id.title_rl);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, PhoneUtils.dip2px(mContext, 30), 0, 0);
		fmCycleRl.setLayoutParams(params);

		fmView = (FmView) contentView.findViewById(R.id.fm_view);
		fmView.init(width - 80, width - 80, currentFm);
		fmView.setPointOffset(15);
		fmView.setFmChangedListener(mFmChangedListener);
		leftRl = (RelativeLayout) contentView.findViewById(R.id.left_rl);
		rightRl = (RelativeLayout) contentView.findViewById(R.id.right_rl);
		leftIb = (ImageButton) contentView.findViewById(R.id.left_ib);
		rightIb = (ImageButton) contentView.findViewById(R.id.right_ib);
		heartIb = (ImageButton) contentView.findViewById(R.id.heart_ib);
		heartbreakIb = (ImageButton) contentView.findViewById(R.id.heartbreak_ib);
		leftRl.setOnClickListener(mOnClickListener);
		rightRl.setOnClickListener(mOnClickListener);
		heartIb.setOnClickListener(mOnClickListener);
		heartbreakIb.setOnClickListener(mOnClickListener);
	}

	private FmView.OnFmChangedListener mFmChangedListener = new FmView.OnFmChangedListener() {
		// Called by FmView when the dial moves. Invalid values only update the label, while valid
		// ones are encoded and written immediately.
		@Override public void onFmChanged(double fmHz) {
			currentFm = fmHz;
			if (((int) currentFm) <= 0) {
				fmTv.setText("无效" + "  MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
			} else {
				fmTv.setText((currentFm) + " MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
				short fmCmd = hz2Cmd(currentFm);
				byte[] b = cmd2ByteArray(fmCmd);
				try {
					ConnectThread.write(b);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {

			// Switching slot persists the new index first, then shows and sends that slot's stored
			// frequency and moves the dial to it. An empty slot (0.0) sends nothing but still
			// moves the dial.
			if (v == leftRl) {
				decreaseFm();
				PreferUtil.saveInt("application_settting", "fm_channel", currentFmChannel);
				if (((int) currentFm) <= 0) {
					fmTv.setText("未保存" + "  MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
				} else {
					fmTv.setText((currentFm) + " MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
					short cmd = hz2Cmd(currentFm);
					byte[] b = cmd2ByteArray(cmd);
					try {
						ConnectThread.write(b);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				fmView.updateCycle(currentFm);
			} else if (v == rightRl) {

				increaseFm();
				PreferUtil.saveInt("application_settting", "fm_channel", currentFmChannel);
				if (((int) currentFm) <= 0) {
					fmTv.setText("未保存" + "  MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
				} else {
					fmTv.setText((currentFm) + " MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
					short cmd = hz2Cmd(currentFm);
					byte[] b = cmd2ByteArray(cmd);
					try {
						ConnectThread.write(b);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				fmView.updateCycle(currentFm);
			} else if (v == heartIb) {
				// Saving overwrites the active slot with the current frequency, its command value
				// and tag true, then persists both the whole array and the slot index.
				if (((int) currentFm) <= 0) {
					Toast.makeText(mContext, "请选择一个频段", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject object = new JSONObject();
					try {
						object.put("fmcmd", hz2Cmd(currentFm));
						object.put("fmhz", currentFm);
						object.put("tag", true);
						fmJsonArray.put(currentFmChannel, object);
						String jsonStr = fmJsonArray.toString();
						Log.v(TAG, "jsonStr = " + jsonStr);
						Log.v(TAG, "currentFmChannel = " + currentFmChannel);
						PreferUtil.saveString("application_settting", "fm_array", jsonStr);
						PreferUtil.saveInt("application_settting", "fm_channel", currentFmChannel);
						Toast.makeText(mContext, "已保存该频段(" + (currentFmChannel + 1) + "/4" + ")", Toast.LENGTH_SHORT)
								.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else if (v == heartbreakIb) {
				dismiss();
			}
		}
	};

	@Override public void refresh() {

	}

	/**
	 * 将频率转换为指令值
	 *
	 * @param hz 频率(MHZ)
	 */
	public short hz2Cmd(double hz) {
		// Frequency as whole 0.05 MHz steps above 76 MHz, e.g. 100.0 MHz is 24 / 0.05, about 480,
		// rounded to the nearest step; anything below 76 MHz goes negative.
		short cmd = (short) Math.round((hz - 76) / 0.05);
		return cmd;
	}

	/**
	 * Packs a command into three bytes: the fixed lead byte 0xFE, then the high and low bytes of
	 * cmd. For example, 480 (0x01E0) gives FE 01 E0.
	 */
	public byte[] cmd2ByteArray(short cmd) {

		byte[] buffer = new byte[] { (byte) 0xFE, (byte) (cmd >>> 8), (byte) (cmd) };
		return buffer;
	}

	/**
	 * Steps to the previous slot, wrapping 0 to 3, and loads that slot's frequency. If the array
	 * is shorter than the new index, currentFm keeps its old value.
	 */
	private void decreaseFm() {
		currentFmChannel--;
		if (currentFmChannel <= -1) {
			currentFmChannel = 3;
		}
		if (currentFmChannel < fmJsonArray.length()) {
			try {
				currentFm = fmJsonArray.getJSONObject(currentFmChannel).getDouble("fmhz");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Steps to the next slot, wrapping 3 to 0, and loads its frequency under the same length check
	 * as decreaseFm.
	 */
	private void increaseFm() {
		currentFmChannel++;
		if (currentFmChannel >= 4) {
			currentFmChannel = 0;
		}
		if (currentFmChannel < fmJsonArray.length()) {
			try {
				currentFm = fmJsonArray.getJSONObject(currentFmChannel).getDouble("fmhz");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps external input codes. 13 and 15 turn the dial one step either way and send the result
	 * as the dial listener does. 20, 21, 18 and 19 flash the matching button and run the same
	 * click handling as a touch.
	 */
	@Override public void inputCmd(int cmd) {

		switch (cmd) {
			case 13: // 顺时针转动

				currentFm = fmView.fmClockWise();
				if ((int) currentFm <= 0) {
					fmTv.setText("无效" + "  MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
				} else {
					fmTv.setText(currentFm + " MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
					short fmCmd = hz2Cmd(currentFm);
					byte[] b = cmd2ByteArray(fmCmd);
					try {
						ConnectThread.write(b);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;

			case 15: // 逆时针转动
				currentFm = fmView.fmAntiClockWise();
				if ((int) currentFm <= 0) {
					fmTv.setText("无效" + "  MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
				} else {
					fmTv.setText(currentFm + " MHZ" + "(" + (currentFmChannel + 1) + "/4" + ")");
					short fmCmd = hz2Cmd(currentFm);
					byte[] b = cmd2ByteArray(fmCmd);
					try {
						ConnectThread.write(b);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				break;
			case 20: // 右
				simulateOnClick(rightIb);
				// The click goes to rightRl because mOnClickListener compares the view against the
				// layout; rightIb only shows the pressed flash.
				rightRl.performClick();
				break;
			case 21: // 左
				simulateOnClick(leftIb);
				leftRl.performClick();
				break;
			case 18:
				simulateOnClick(heartIb);
				heartIb.performClick();
				break;
			case 19:
				simulateOnClick(heartbreakIb);
				heartbreakIb.performClick();
				break;
		}
	}

	/**
	 * Shows the pressed state for 100 ms as visual feedback, clearing it through the handler
	 * created in the constructor.
	 */
	private void simulateOnClick(final View view) {
		view.setPressed(true);
		mHandler.postDelayed(new Runnable() {
			@Override public void run() {
				view.setPressed(false);
			}
		}, 100);
	}

}

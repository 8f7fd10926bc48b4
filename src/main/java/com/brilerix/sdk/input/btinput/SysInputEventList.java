/*
 * Holds accepted input events in a linked list and notifies one listener for each accepted event.
 * add rejects a null event, a null tag or an mEventCmd of 0 or less, fills in a random UUID when
 * mId is empty, and asks InputEventFilter for a verdict. remove drops entries by id once the
 * listener has moved them on.
 */
package com.brilerix.sdk.input.btinput;

import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 输入源事件列表
 * 
 * @ClassName: SysInputEventList
 */
public class SysInputEventList {
	private static final String TAG = "SysInputEventList";
	
	private static SysInputEventList database;
	private static Object syncObject = new Object();

	public interface IInputEventChangedListener {
		void onInputEventChanged(InputEventBase data);
	}

	private InputEventManager mEventManager;
	private InputEventFilter mFilter;
	private IInputEventChangedListener mEventChangedListener;

	/** 保存输入源事件的集合 */
	private List<InputEventBase> mInputList;

	private SysInputEventList() {
		mInputList = new LinkedList<InputEventBase>();
		mFilter = new InputEventFilter();
	}

	public static SysInputEventList getInstance() {
		if (database == null) {
			synchronized (syncObject) {
				if (database == null) {
					database = new SysInputEventList();
				}
			}
		}
		return database;
	}

	public void setInputEventChangedListener(IInputEventChangedListener listener) {
		this.mEventChangedListener = listener;
	}

	/**
	 * 添加一条输入源事件
	 * 
	 * @param inputEventData
	 *            ： the event to add ；
	 */
	public void add(InputEventBase inputEventData) {
		boolean isCheckOut = false;
		
		// Any failed check leaves isCheckOut false, so the event is silently dropped. For example,
		// a fresh InputEventBase keeps mEventCmd at -1 and never gets in.
		if((inputEventData !=null )&& (inputEventData.mTag != null) && inputEventData.mEventCmd > 0){
			// An id is needed because remove locates events by mId.
			if(StringUtil.isNullOrEmpty(inputEventData.mId)){
				inputEventData.mId = UUID.randomUUID().toString();
			}
			isCheckOut = mFilter.isEventCriterion(inputEventData);
		}
		
		if(!isCheckOut){
			return;
		}
		
		// The event is stored before the listener is notified, so the listener's remove call can
		// find it.
		mInputList.add(inputEventData);

		if (mEventChangedListener != null) {
			mEventChangedListener.onInputEventChanged(inputEventData);
		}

	}

	/**
	 * 删除一条输入源事件
	 * 
	 * @param eventId
	 *            ： id of the event to delete ；
	 */
	public void remove(String eventId) {
		if(eventId != null && mInputList!= null){
			if(mInputList != null && mInputList.size() > 0){
				for(int i = 0; i < mInputList.size(); i++){
					if(mInputList.get(i).mId.equals(eventId)){
						mInputList.remove(i);
					}
				}
			}
		}
	}

	
}

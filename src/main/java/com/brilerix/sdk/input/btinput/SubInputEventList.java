/*
 * Groups events by their mTag into per-tag lists and, after each insertion, reports the oldest
 * event in the touched group to a single registered listener. SubInputEventProcess's listener
 * handles that event and removes it through removeSubInputEvent, so each insertion drains one
 * event from its group.
 */
package com.brilerix.sdk.input.btinput;

import com.brilerix.sdk.input.InputEventBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方的输入源事件管理者<br>
 * 此管理者只维护过滤过的输入源事件，分组后存储，以输入源类型为key存储
 *
 * @ClassName: SubInputEventList 
 */
public class SubInputEventList {
	private static SubInputEventList mSubInputEventList = null;
	private static Object mObject = new Object();
		
	private SubInputEventChangedListener mListener;
	
	public static interface SubInputEventChangedListener {
		public void onSubInputDataChanged(InputEventBase data);
	}
	
	private Map<String, List<InputEventBase>> mSubInputListMap;
	
	private SubInputEventList() {
		mSubInputListMap = new HashMap<String, List<InputEventBase>>();
	}

	public static SubInputEventList getInstance() {
		if (mSubInputEventList == null) {
			synchronized (mObject) {
				mSubInputEventList = new SubInputEventList();
			}
		}
		return mSubInputEventList;
	}

	public void setSubInputEventChangedListener(SubInputEventChangedListener listener){
		this.mListener = listener;
	}
	
	public List<InputEventBase> getSubInputEventList(String sourceType){
		return mSubInputListMap.get(sourceType);
	}
	
	public void addSubInputEventList(List<InputEventBase> list){
		String sourceType = "";
		
		if(list != null && !list.isEmpty()){
			// The whole batch is filed under the tag of its first element; the tags of the other
			// elements are not checked.
			sourceType = list.get(0).mTag;
			if(!containsSourceType(sourceType)){
				List<InputEventBase> newList = new ArrayList<InputEventBase>();
				mSubInputListMap.put(sourceType, newList);
			}
			
			List<InputEventBase> subList = mSubInputListMap.get(sourceType);
			
			if(subList != null){
				subList.addAll(list);
			}
			
			if(mListener != null){
				// Reports the group's first element, which is the oldest unconsumed event for this
				// tag and not necessarily one just added.
				mListener.onSubInputDataChanged(subList.get(0));
			}
			
		}
	}

	public void addSubInputEvent(InputEventBase event) {
		if(event != null){
			if(!containsSourceType(event.mTag)){
				List<InputEventBase> list = new ArrayList<InputEventBase>();
				mSubInputListMap.put(event.mTag, list);
			}
			List<InputEventBase> list = mSubInputListMap.get(event.mTag);
			list.add(event);
			if(mListener != null){
				// Passes list.get(0) rather than event, so if earlier events of this tag remain,
				// the oldest is processed first. For example, with [a] left over, adding b
				// notifies a.
				mListener.onSubInputDataChanged(list.get(0));
			}
		}
	}

	public void removeSubInputEvent(InputEventBase event){
		if(event != null && !mSubInputListMap.isEmpty()){
			List<InputEventBase> list = mSubInputListMap.get(event.mTag);
			if(list != null){
				list.remove(event);
			}
		}
	}
	
	public boolean containsSourceType(String sourceType){
		return mSubInputListMap.containsKey(sourceType);
	}
	
}

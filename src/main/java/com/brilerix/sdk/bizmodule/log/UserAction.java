/*
 * Protected hooks for timed user actions; actionStart copies the main and sub types into a new
 * ReportInfo and stores the start time as whole seconds.
 */
package com.brilerix.sdk.bizmodule.log;

import java.util.Date;

/**
 * 动作类定义
 *
 */
public class UserAction {
    
	protected void actionStart(int mainType, int subType, Date startTime)
	{
		ReportInfo reportInfo = new ReportInfo();
		reportInfo.MainType = mainType;
		reportInfo.SubType = subType;		
		reportInfo.Time1 = (int) (startTime.getTime() / 1000);
	}
    
	protected void actionEnd(int mainType, int subType, int count1, int count2, int count3, Date endTime)
	{
		
	}
}

/*
 * Sets a voice-related switch for one group: the group number at tag 0, the setting type byte at
 * tag 1 and the status byte at tag 2.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 群接受语音开关状态
 */
public class GroupChatSettingReq extends EntityBase {
    private int mGroupNum;
    private byte mSettingType;
    private byte mStatus;

    /**
     * Only the group number is set here; the setting type and status stay 0 until their setters
     * run.
     */
    public GroupChatSettingReq(int groupNumber) {
        mGroupNum = groupNumber;
    }

    public void setSettingType(byte settingType) {
        mSettingType = settingType;
    }
    
    /**
     * Returns the value stored by setSettingType.
     */
    public byte getSttingType() {
        return mSettingType;
    }

    public void setVoiceStatus(byte status) {
        mStatus = status;
    }
    
    public byte getVoiceStatus() {
        return mStatus;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mGroupNum, 0);
        os.write(mSettingType, 1);
        os.write(mStatus, 2);
    }

    @Override
    public void readFrom(SafInputStream is) {
        mGroupNum = is.read(mGroupNum, 0, false);
        mSettingType = is.read(mSettingType, 1, false);
        mStatus = is.read(mStatus, 2, false);
    }
}

/*
 * Singleton that maps keyboard command codes to numeric actions for the video history grid. init
 * fills the map with the defaults, and containsCmd and cmd2Action look commands up in it.
 */
package com.brilerix.sdk.activity.drivevideo;

import com.brilerix.sdk.bizmanager.CmdActionMapBase;
import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class DriveVideoCmdMap extends CmdActionMapBase {
    private Map<Integer, Integer> mCommandMap;
    private static DriveVideoCmdMap mSelectActivityCmdMap;
    
    /**
     * Created on the first call; later calls return the same instance, so the map filled by init
     * is shared by every caller.
     */
    public static DriveVideoCmdMap getInstance() {
        if (null == mSelectActivityCmdMap) {
            mSelectActivityCmdMap = new DriveVideoCmdMap();
        }

        return mSelectActivityCmdMap;
    }

    private DriveVideoCmdMap() {
        mCommandMap = new HashMap<Integer, Integer>();
    }
    
    /**
     * Calling it again puts the same keys back, so repeated calls from each history screen leave
     * the map unchanged.
     */
    public void init() {
        loadDefault();
    }

    @Override
    public boolean containsCmd(InputEventBase inputEvent) {
        if (inputEvent == null) {
            return false;
        } else {
            int cmd = inputEvent.mEventCmd;
            return mCommandMap.containsKey(cmd);
        }
    }
    
    @Override
    public int cmd2Action(int cmd) {
        // -1 marks a command with no action, which handleEvent treats as "ignore".
        if (!mCommandMap.containsKey(cmd)) {
            return -1;
        }
        
        return mCommandMap.get(cmd);
    }

    @Override
    public void loadConfig(String fileName) {
        
    }

    @Override
    public void loadDefault() {
        // 2 = play, 4 = next row, 3 = previous row
        mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(), 2);
        mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(), 4);
        mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(), 3);
    }

    @Override
    public void addCmdAction(int key, int value) {
        
    }

    @Override
    public void removeCmd(int cmd) {
        
    }
}

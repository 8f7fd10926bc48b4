package com.brilerix.sdk.bizmodule.chatting;

import android.util.Log;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.chatting.GroupActivity;
import com.brilerix.sdk.activity.chatting.GroupMember;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.GetGroupChatListReq;
import com.brilerix.sdk.protocol.chatting.GetGroupChatListResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.chatting.BrileRixPosition;
import com.brilerix.sdk.protocol.common.CommonIntDataReq;
import com.brilerix.sdk.protocol.resource.ResourceDownloadReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.STHandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class GroupManager {
    private static final String TAG = "GroupManager";

    private static GroupManager instance;
    private static Object lock = new Object();

    private List<SimpleUserInfo> groupMemberList;
    private Timer timer;
    private int repeatCount = 0;
    private GroupCallBack refreshCallBack;

    private GroupInfo currentGroupInfo;//当前群组信息
    private int currentGroupNumber = 0;//当前群号

    private IPackageRespHandler mCommonRespHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int cmd, int pid, EntityBase resp) {
            if (cmd == 57346) {
                GetGroupChatListResp getGroupChatListResp = (GetGroupChatListResp) resp;
                ArrayList<GroupInfo> tempList = new ArrayList<GroupInfo>();
                for (int i = 0; i < getGroupChatListResp.amount; i++) {
                    GroupInfo info = getGroupChatListResp.groupList[i];
                    info.ImgUrl = ServerCacheManager.getResourceUrl2(info.mServerId, info.mResId);
                    tempList.add(info);
                    //缓存群组
                    SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance()
                            .getUserId(), info);
                }
                tagMap.put(1, true);
                setGroupList(1, tempList);
            }
        }

        @Override
        public void onException(int cmdId, int reason, int packageId, String message) {

        }
    };

    private IPackageRespHandler mDriveRespHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int cmd, int pid, EntityBase resp) {
            GetGroupChatListResp getGroupChatListResp = (GetGroupChatListResp) resp;
            ArrayList<GroupInfo> tempList = new ArrayList<GroupInfo>();
            for (int i = 0; i < getGroupChatListResp.amount; i++) {
                GroupInfo info = getGroupChatListResp.groupList[i];
                info.ImgUrl = ServerCacheManager.getResourceUrl2(info.mServerId, info.mResId);
                tempList.add(info);

                //缓存群组
                SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance()
                        .getUserId(), info);
            }
            tagMap.put(2, true);
            setGroupList(2, tempList);
        }

        @Override
        public void onException(int cmdId, int reason, int packageId, String message) {

        }
    };

    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

        @Override
        public void onResp(int cmd, int pid, EntityBase resp) {
            if (cmd == 57356) {
                groupMemberList = (List<SimpleUserInfo>) resp;

                for (int i = 0; i < groupMemberList.size(); i++) {
                    DBManager.getInstance().queryImage(AccountInformation.getInstance().getUserId(),
                            groupMemberList.get(i).UserId,
                            ServerCacheManager.getResourceUrl2(groupMemberList.get(i).mServerId,
                                    groupMemberList.get(i).mResId));
                }
            } else if (cmd == 1038) {
                CommonIntDataReq res = (CommonIntDataReq) resp;
                //修改当前群组
                setCurrentGroupNumber(res.data);
                GroupInfo groupInfo = getCurrentGroup(currentGroupNumber);
                if (groupInfo != null) {
                    if (PrivateChatManager.getChatStatus() == 1) {
                        setCurrentGroup(groupInfo, true);
                    } else {
                        setCurrentGroup(groupInfo, false);
                    }
                }
            }

        }

        @Override
        public void onException(int cmdId, int reason, int packageId, String message) {
            return;
        }
    };

    private Map<Integer, List<GroupInfo>> listMap = new HashMap<Integer, List<GroupInfo>>();
    private Map<Integer, Boolean> tagMap = new HashMap<Integer, Boolean>();

    private GroupManager() {
        tagMap.put(1, false);
        tagMap.put(2, false);
    }

    public static GroupManager getinstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        loadGroupListCache();
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timer = new Timer();
        repeatCount = 0;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Log.i(TAG, "init");
                repeatCount++;

                if (getGroupList(1) == null) {
                    GetGroupChatListReq getGroupChatListReq = new GetGroupChatListReq(1);
                    NetworkManager.getInstance().sendUdpEntity(57346,
                            ShellPackageSender.getGlobalPackageId(),
                            getGroupChatListReq,
                            mCommonRespHandler, true);
                }
                if (getGroupList(2) == null) {
                    GetGroupChatListReq getGroupChatListReq = new GetGroupChatListReq(2);
                    NetworkManager.getInstance().sendUdpEntity(
                            57346,
                            ShellPackageSender.getGlobalPackageId(),
                            getGroupChatListReq,
                            mDriveRespHandler, true);
                }
                if (tagMap.get(1) && tagMap.get(2)) {

                    //如果有上次记录的群组,恢复到该群
                    if (currentGroupNumber != 0) {
                        //根据群号查找群组详细信息
                        GroupInfo groupInfo = getCurrentGroup(currentGroupNumber);
                        //不切换聊天界面
                        setCurrentGroup(groupInfo, false);
                    }
                    if (refreshCallBack != null) {
                        STHandlerThread.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshCallBack.onCallBack(null);
                            }
                        });

                    }
                    if (timer != null)
                        timer.cancel();

                }
                //最多请求三次
                if (repeatCount > 2) {
                    if (timer != null)
                        timer.cancel();
                }

            }
        }, 0, 30 * 1000);

    }

    public void setCurrentGroup(GroupInfo groupInfo, boolean needChange) {
        if (groupInfo != null) {
            groupInfo.isActivite = 1;
            currentGroupInfo = groupInfo;
            currentGroupNumber = groupInfo.GroupNum;

            if (needChange) {
                //切换群组,需要切换聊天界面
                PrivateChatManager.closePrivateChat();
                PrivateChatManager.setChatId(groupInfo.GroupNum);
            }

            //更新数据库
            SdcardDataBaseManager.getInstance().
                    updateActiviteGroup(AccountInformation.getInstance().
                            getUserId(), groupInfo.GroupNum, groupInfo.GroupType);
        }
    }

    public void loadGroupListCache() {

        if (getinstance().getGroupList(1) == null) {
            List<GroupInfo> commonlist = SdcardDataBaseManager.getInstance().
                    getGroupList(AccountInformation.getInstance().getUserId(), 1);
            if (commonlist != null && commonlist.size() > 0) {
                for (GroupInfo info : commonlist) {
                    String updateTime = SdcardDataBaseManager.getInstance().
                            getGroupUpdateTime(AccountInformation.getInstance().getUserId(), info.GroupNum);
                    //设置未读消息数
                    info.unreadMsgCount = SdcardDataBaseManager.getInstance().
                            getUnreadMsgCount(AccountInformation.getInstance().getUserId(),
                                    info.GroupNum, updateTime);

                    //如果有上次记录的群组,恢复到该群
                    if (info.isActivite == 1) {
                        if (PrivateChatManager.getChatStatus() == 1) {
                            setCurrentGroup(info, true);
                        } else {
                            setCurrentGroup(info, false);
                        }
                        break;
                    }
                }
                getinstance().loadGroupList(1, commonlist);
            }
        }

        if (getinstance().getGroupList(2) == null) {
            List<GroupInfo> drivelist = SdcardDataBaseManager.getInstance().
                    getGroupList(AccountInformation.getInstance().getUserId(), 2);
            if (drivelist != null && drivelist.size() > 0) {
                for (GroupInfo info : drivelist) {
                    String updateTime = SdcardDataBaseManager.getInstance().
                            getGroupUpdateTime(AccountInformation.getInstance().getUserId(), info.GroupNum);
                    //设置未读消息数
                    info.unreadMsgCount = SdcardDataBaseManager.getInstance().
                            getUnreadMsgCount(AccountInformation.getInstance().getUserId(),
                                    info.GroupNum, updateTime);

                    //如果有上次记录的群组,恢复到该群
                    if (info.isActivite == 1) {
                        if (PrivateChatManager.getChatStatus() == 1) {
                            setCurrentGroup(info, true);
                        } else {
                            setCurrentGroup(info, false);
                        }
                        break;
                    }
                }
                getinstance().loadGroupList(2, drivelist);
            }
        }
        BaseActivity.unreadGroupMsg = getinstance().getTotalUnreadMsg();

        //更新主界面群组未读消息数
        BaseActivity.setGroupMsgCount(BaseActivity.unreadGroupMsg);

    }

    /**
     * 加载群成员缓存数据
     *
     * @param groupNum 群号
     * @return 群成员List
     */
    public List<GroupMember> loadGroupMemsCache(int groupNum) {
        List<GroupMember> list = SdcardDataBaseManager.getInstance().
                getGroupMems(AccountInformation.getInstance().getUserId(), groupNum);

        return list;
    }
    /**
     * 获取当前组
     */
    public GroupInfo getCurrentGroup() {
        return currentGroupInfo;
    }

    public List<SimpleUserInfo> getMemberList() {
        return groupMemberList;
    }

    public void setMemberList(List<SimpleUserInfo> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    public List<GroupMember> convertMemberList(List<BrileRixPosition> p) {
        List<GroupMember> tempList = new ArrayList<GroupMember>();
        for (int i = 0; i < p.size(); i++) {
            GroupMember member = new GroupMember();
            BrileRixPosition squ = p.get(i);

            if (groupMemberList != null) {
                boolean tag = false;
                for (int memberIndex = 0; memberIndex < groupMemberList.size(); memberIndex++) {
                    SimpleUserInfo info = groupMemberList.get(memberIndex);
                    if (squ.UserId == info.UserId) {
                        member.getUserInfo().UserId = p.get(i).UserId;
                        member.getUserInfo().mHeadImgUrl = ServerCacheManager.getResourceUrl2(info.mServerId, info.mResId);
                        member.getUserInfo().NickName = info.NickName;
                        member.setLatitude(squ.Latitude);
                        member.setLongitude(squ.Longitude);
                        member.getUserInfo().Sex = info.Sex;

                        tag = true;
                        tempList.add(member);
                        break;
                    }
                }
                //成员不在列表中时重新请求群成员列表
                if (!tag && currentGroupInfo != null) {
                    CommonIntDataReq groupMemberListReq = new CommonIntDataReq(currentGroupNumber);
                    NetworkManager.getInstance().sendUdpEntity(57356,
                            ShellPackageSender.getGlobalPackageId(),
                            groupMemberListReq, mRespHandler, true);
                }
            } else if (currentGroupInfo != null) {
                CommonIntDataReq groupMemberListReq = new CommonIntDataReq(currentGroupInfo.GroupNum);
                NetworkManager.getInstance().sendUdpEntity(57356,
                        ShellPackageSender.getGlobalPackageId(),
                        groupMemberListReq,
                        mRespHandler,
                        true);
            }
        }
        return tempList;
    }

    public String getMemberImageUrl(long uid) {
        if (groupMemberList != null) {
            for (int i = 0; i < groupMemberList.size(); i++) {
                if (groupMemberList.get(i).UserId == uid) {
                    return ServerCacheManager.getResourceUrl2(groupMemberList.get(i).mServerId, groupMemberList.get(i).mResId);
                }
            }
        }
        return null;
    }

    public boolean addGroup(GroupInfo newInfo) {
        List<GroupInfo> list = listMap.get(newInfo.GroupType);
        if (list == null) {
            list = new ArrayList<GroupInfo>();
            listMap.put(newInfo.GroupType, list);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).GroupNum == newInfo.GroupNum) {
                list.get(i).copyOf(newInfo);
                return false;
            }
        }
        list.add(newInfo);
        tagMap.put(newInfo.GroupType, true);
        return true;

    }

    public boolean loadGroupList(int type, List<GroupInfo> newlist) {
        List<GroupInfo> list = listMap.get(type);
        if (list == null) {
            list = new ArrayList<GroupInfo>();
            listMap.put(type, list);
        }

        list.clear();
        list.addAll(newlist);

        tagMap.put(type, true);

        return true;
    }

    public boolean deleteGroup(GroupInfo newInfo) {
        List<GroupInfo> list = listMap.get(newInfo.GroupType);

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).GroupNum == newInfo.GroupNum) {
                    list.remove(i);

                    //删除数据库
                    SdcardDataBaseManager.getInstance().
                            deleteGroup(AccountInformation.getInstance().getUserId(),
                                    newInfo.GroupNum);
                    SdcardDataBaseManager.getInstance().
                            deleteGroupMems(AccountInformation.getInstance().getUserId(),
                                    newInfo.GroupNum);

                    return true;
                }
            }
        }
        return false;
    }

    public void addUnreadMsg(int gid) {
        List<GroupInfo> templist = listMap.get(1);
        if (templist != null) {
            for (int i = 0; i < templist.size(); i++) {
                GroupInfo ginfo = templist.get(i);

                if (ginfo.GroupNum == gid) {
                    ginfo.unreadMsgCount++;
                }
            }
        }

        List<GroupInfo> templist2 = listMap.get(2);
        if (templist2 != null) {
            for (int i = 0; i < templist2.size(); i++) {
                GroupInfo ginfo = templist2.get(i);

                if (ginfo.GroupNum == gid) {
                    ginfo.unreadMsgCount++;
                }

            }
        }

        STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (MyActivityListManager.getInstance().getCurrentActivity() instanceof GroupActivity) {
                    ((GroupActivity) MyActivityListManager.getInstance().getCurrentActivity()).updateUnreadMsg();
                }
            }
        });

    }

    public int getTotalUnreadMsg() {
        int totalUnread = 0;
        List<GroupInfo> templist = listMap.get(1);
        if (templist != null) {
            for (int i = 0; i < templist.size(); i++) {
                GroupInfo ginfo = templist.get(i);
                totalUnread += ginfo.unreadMsgCount;
            }
        }

        List<GroupInfo> templist2 = listMap.get(2);
        if (templist2 != null) {
            for (int i = 0; i < templist2.size(); i++) {
                GroupInfo ginfo = templist2.get(i);
                totalUnread += ginfo.unreadMsgCount;
            }
        }
        return totalUnread;
    }

    public List<GroupInfo> getGroupList(int type) {
        List<GroupInfo> list = null;

        if (listMap.get(type) != null) {
            list = listMap.get(type);
        } else if (tagMap.get(type)) {
            list = new ArrayList<GroupInfo>();
            listMap.put(type, list);
        }

        return list;
    }


    public void setCurrentGroupNumber(int currentGroupNumber) {
        this.currentGroupNumber = currentGroupNumber;
    }

    public int getCurrentGroupNumber() {
        return currentGroupNumber;
    }

    private void setGroupList(int type, List<GroupInfo> list) {
        listMap.put(type, list);
    }

    public List<GroupInfo> getAllList() {
        List<GroupInfo> tempList = new ArrayList<GroupInfo>();
        Set<Integer> keyset = listMap.keySet();
        Iterator<Integer> itor = keyset.iterator();
        while (itor.hasNext()) {
            List<GroupInfo> list = listMap.get(itor.next());
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    tempList.add(list.get(j));
                }
            }
        }
        return tempList;
    }

    public void updateGroup(GroupInfo gi) {

        Set<Integer> keyset = listMap.keySet();
        Iterator<Integer> itor = keyset.iterator();
        /**
         *如果是当前群组，则也进行更新
         */
        if (currentGroupInfo != null && currentGroupInfo.GroupNum == gi.GroupNum) {
            currentGroupInfo = gi;
        }
        while (itor.hasNext()) {
            List<GroupInfo> list = listMap.get(itor.next());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    GroupInfo group = list.get(i);
                    if (group.GroupNum == gi.GroupNum) {
                        group.copyOf(gi);
                        break;
                    }
                }
            }
        }
    }

    public List<GroupInfo> getOtherList() {
        List<GroupInfo> tempList = new ArrayList<GroupInfo>();
        Set<Integer> keyset = listMap.keySet();

        Iterator<Integer> itor = keyset.iterator();
        while (itor.hasNext()) {
            List<GroupInfo> list = listMap.get(itor.next());
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).GroupNum != currentGroupNumber) {
                        tempList.add(list.get(j));
                    }
                }
            }
        }
        return tempList;
    }

    public void refreshGroupList(GroupCallBack refresh) {
        this.refreshCallBack = refresh;
        tagMap.put(1, false);
        tagMap.put(2, false);
        init();
    }

    public GroupInfo getCurrentGroup(int gid) {
        Set<Integer> keyset = listMap.keySet();

        Iterator<Integer> itor = keyset.iterator();
        while (itor.hasNext()) {
            List<GroupInfo> list = listMap.get(itor.next());
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {

                    if (list.get(j).GroupNum == gid) {
                        return list.get(j);
                    }
                }
            }
        }
        return null;
    }

    public void processIncomingMsg(ResourceDownloadReq msg) {

    }

    public boolean deleteGroup(int id) {
        Set<Integer> keyset = listMap.keySet();

        Iterator<Integer> itor = keyset.iterator();
        while (itor.hasNext()) {
            List<GroupInfo> list = listMap.get(itor.next());
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).GroupNum == id) {

                        list.remove(j);

                        //删除数据库
                        SdcardDataBaseManager.getInstance().
                                deleteGroup(AccountInformation.getInstance().getUserId(),
                                        id);
                        SdcardDataBaseManager.getInstance().
                                deleteGroupMems(AccountInformation.getInstance().getUserId(),
                                        id);

                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 清空群组信息
     */
    public void clearAllGroupInfo() {
        instance=null;
    }

}

package com.brilerix.sdk.cmd;

/*
 * network command
 */
public final class NetworkCmd {
	/*config data cmd, start with 640*/
	public  static final int CMD_ConfigData				= 0x0280;
	/**
	 * 0x0282 is 642, two above CMD_ConfigData's 640.
	 */
	public  static final int CMD_ConfigData_Custom		= 0x0282;  /* 客制化配置回复 */
	/**
	 * LBS and UM codes pair up one apart: LBS uses an even code and UM the next odd one. For
	 * example, version request is 0x026a and 0x026b, and download is 0x0266 and 0x0267.
	 */
	public  static final int CMD_LBSVersionReqUL		= 0x026a;  /* LBS Version Request (uplink) */
	public  static final int CMD_LBSVersionRespDL		= 0x026c;  /* LBS Version Response (downlink) */
	public  static final int CMD_LBSDownloadReqUL		= 0x0266;  /* LBS Download Request(Uplink) */
	public  static final int CMD_LBSInstallReqUL		= 0x0268;  /* LBS Install Request(Uplink) */
	/*UM version check*/
	public  static final int CMD_UMVersionReqUL			= 0x026b;  /* UM Version Request (uplink) */
	public  static final int CMD_UMVersionRespDL		= 0x026d;  /* UM Version Response (downlink)*/
	public  static final int CMD_UMDownloadReqUL		= 0x0267;  /* UM Download Request(Uplink)*/
	public  static final int CMD_UMInstallReqUL			= 0x0269;  /* UM Install Request(Uplink)*/
	
	/* fundamental cmd, start with 512*/
	public  static final int CMD_Ack					= 0x0200;
	/**
	 * In this block a response is two above its request: login goes 0x0202 to 0x0204, heartbeat
	 * 0x0230 to 0x0232, and stream 0x0220 to 0x0222. Send and receive resource also differ by two.
	 */
	public  static final int CMD_LoginReq				= 0x0202;
	public  static final int CMD_LoginResp				= 0x0204;
	public  static final int CMD_LogoffReq				= 0x0206;
	public  static final int CMD_HeartbeatReq			= 0x0230;
	public  static final int CMD_HeartbeatResp			= 0x0232;
	public  static final int CMD_SendResource			= 0x0210;
	public  static final int CMD_ReceiveResource		= 0x0212;
	/*stream cmd*/
	public  static final int CMD_SendStreamReq			= 0x0220;
	public  static final int CMD_SendStreamResp			= 0x0222;
	/* 指令消息获取 */	
	public  static final int CMD_VoiceStreamReq			= 0x0350;
	public  static final int CMD_VoiceStreamResp		= 0x0351;
	/*Close Call*/
	public static final int CMD_ColseGroupChat		    = 0x0241; 
	public static final int CMD_EntryChatGroup		    = 0x0242; 
	/*open call*/
	public static final int CMD_SwitchGroupChat			= 0x0244;
	public static final int CMD_EntryGroupChat		    = 0x0704; 
	public static final int CMD_OpenGroupChat           = 0x0706; 
	public static final int CMD_ExitChatGroup		    = 0x0708; 
	
	/*open call*/
	public static final int CMD_OpenNoticeMsg			= 0x0250;
	public static final int CMD_OpenAdText              = 0x0254;	
	public static final int CMD_GetOnLineGroupMemeberCount = 0x0246;
	
	/*唤醒词广告*/
	public static final int CMD_WakeupNoticeMsg 		= 0x0252;
	public static final int CMD_WakeupAdText            = 0x0260;	
	public static final int CMD_GetGroupMembersPostion 		= 0x0700; // 群成员位置
	/**
	 * Alias of CMD_GetGroupMembersPostion with the same value 0x0700. A switch can list only one
	 * of the two names, since duplicate case labels do not compile.
	 */
	public static final int CMD_GroupMembersPostion = CMD_GetGroupMembersPostion;
	public static final int CMD_GetGroupList 			= 0x0702;
	public static final int CMD_GetGroupMemberList 		= 0x0703;
	public static final int CMD_GetGroupInfo			= 0x0710;
	/*群组管理*/
	public static final int CMD_Search_Group			= 0x0712;
	public static final int CMD_Group_Create1			= 0x0714;
	public static final int CMD_Group_Create2			= 0x0716;
	public static final int CMD_Group_Dismiss			= 0x0718;
	public static final int CMD_Group_MemberMg			= 0x071a;
	public static final int CMD_Group_Setting			= 0x071c;
	public static final int CMD_Group_MsgAmountNotice	= 0x071d;
	/*账号设置*/
	public static final int CMD_SettingBindAccount		= 0x0720;
	public static final int CMD_Setting_SetPhoneNumber	= 0x0724;
	public static final int CMD_SettingSetPhoneAccount	= 0x0728;
	public static final int CMD_SettingEmailAccount		= 0x072a;
	public static final int CMD_Setting_KaIDAccount		= 0x072b;
	public static final int CMD_SettingIndexValue		= 0x072c;
	public static final int CMD_GettingIndexValue		= 0x072d;
	
	/*Driver safe cmd*/
	public  static final int CMD_ADVoice_Download		= 0x0290;  /* Advoice Download */
	public  static final int CMD_ADVoice_DownloadResp	= 0x0291;  /* Advoice Download Resp */
	/**
	 * This name has no CMD_ prefix. Advoice download and finish codes run 0x0290 to 0x0293, each
	 * request followed by its response.
	 */
	public  static final int AdVoiceFinishReq			= 0x0292;  /* Advoice Upload Report */
	public  static final int CMD_AdVoiceFinishResp	    = 0x0293;  /* Advoice Upload Resp */
	public  static final int CMD_GPSUL					= 0x0352;  /*GPS Driver safe (uplink)*/
	public  static final int CMD_GSensorUL				= 0x0354;  /*GSensor Driver safe (uplink)*/
	/**
	 * Downlink is 0x0360 and uplink the next code, 0x0361.
	 */
	public  static final int CMD_DB_MSGDL				= 0x0360;  
	public  static final int CMD_DB_MSGUL				= 0x0361;  
	public  static final int CMD_Command_Call			= 0x0962;  //命令统一处理器
	
	/*council user cmd*/
    public  static final int CMD_OfflineCommand			= 0x0994;  /* Offline Command */
    public  static final int CMD_Exception				= 0x0500;  
    public  static final int CMD_GlobalException        = 0x0992;  /* Global Exception */
    
    
	/**
	 * The active read is 0x0731, and the car-side request 0x0730 is one below it.
	 */
	public  static final int CMD_Getting_Car_Info_Req   = 0x0731;  /*主动获取车机状态数据*/
	public  static final int CMD_Car_Info_Req		    = 0x0730;  /*车机请求传输状态数据*/
	public  static final int CMD_Setting_GetPhoneNumberList = 0x0726; /*获取联系人电话*/

	
	/*
	 * function : get validate code
	 */
	public  static final int CMD_GetValidate_Code 		= 0x0600;
	/*
	 * function : user register
	 */
	public  static final int CMD_User_Register 			= 0x0602;
	/*
	 * function : Forget password
	 */
	public  static final int CMD_Forget_Pwd 			= 0x0603;
	/*
	 * function : Modify Password
	 */
	public  static final int CMD_ModifyPassword 		= 0x0604;
	/*
	 * function : edit nick name
	 */
	public  static final int CMD_EditNickNameReq 		= 0x0605;
	/**
	 * Shares 0x0605 with CMD_EditNickNameReq, so request and response cannot be told apart by code
	 * alone.
	 */
	public  static final int CMD_EditNickNameResp 		= 0x0605;
	/*
	 * function : upload header image
	 */
	public  static final int CMD_UpLoadHeaderImage 		= 0x0606;
	/*
	 * function : update gender
	 */
	public  static final int CMD_UpdateGender 			= 0x0608;
	/*
	 * function : Question Feekback
	 */
	public  static final int CMD_Setting_Suggestion 	= 0x0722;
	
	/*
	 * function : device status report (uplink)
	 */
	public  static final int CMD_Device_Number 			= 0x0400;
	public  static final int CMD_GroupMember_Online_Notify = 0x0404;
	
	/*
	 * function : update
	 */
	public  static final int CMD_Update_Req 			= 0x0410;
	public  static final int CMD_UpdateManager_Resp 	= 0x0412;
	
	/*
	 * function : upload phone book
	 */
	public  static final int CMD_UploadPhoneBookReq 	= 0x0420;
	
	/*
	 * function : Friend Action
	 */
	public  static final int CMD_Friend_Action 				= 0x0780;
	/**
	 * The result response is 0x0984, outside the 0x078x friend range and next to CMD_Message_Req
	 * at 0x0982.
	 */
	public  static final int CMD_Friend_Action_Result_Resp 	= 0x0984;
	
	/*
	 * function : Answer for add friend
	 */
	public  static final int CMD_Answer_AddFriend 			= 0x0788; /*应答添加好友*/
	public  static final int CMD_Server_AddFriend 			= 0x0786;
	public  static final int CMD_Server_Add_Friend_Notify 	= 0x078a;
	
	/*
	 * function : get friend detail
	 */
	public  static final int CMD_GetFriend_Detail 	= 0x0782;
	
	
	/*
	 * function : get friend list
	 */
	public static final int CMD_GetFriend_List = 0x0784;  /*获取好友列表*/

	/*
	 * function : user phone match
	 */
	public static final int CMD_UserPhoneMatch = 0x0796;
	
	/*
	 * function : ADVICE
	 */
	public static final int CMD_ADVICE_REPLY = 0x0904;
	public static final int CMD_GETTING_ADVICE_REPORT = 0x0906;
	public static final int CMD_GETTTING_ADVICE_REPLY = 0x0908;
	
	/*
	 * function : Hotspot detail 热点
	 */
	public static final int CMD_Message_Req = 0x0982;
	
	/*
	 * function : ShareLocation 分享地点
	 */
	public static final int CMD_ShareLocation = 0x0618;
	
	/*
	 * function : 应急通知
	 */
	public static final int CMD_ABNORMAL_MOVE = 0x0390;
	
	/*语音导航 点击动作*/
	public static final int CMD_NavigationCommand = 0x0960;
	
	/*
	 * function : 导航日志
	 */
	public static final int CMD_NavigationLog = 0x0754;
	
	/*
	 * function : CMD_CommonSetting 主动设置
	 */
	public static final int CMD_CommonSetting = 0x0748;
	/*
	 * function : TaskNotice   语音助手设置
	 */
	public static final int CMD_TaskNoticeReq = 0x0980;
	/*
	 * function : GlobalLoginCommand   全局登录
	 */
	public static final int CMD_GlobalLoginCommand = 0x0990;
	/*
	 * function : PrivateChatReq   私聊
	 */
	public static final int CMD_PrivateChat = 0x0790;  /*私聊命令*/
	/*
	 * function : UpdateMotto   修改个人和车主的描述
	 */
	public static final int CMD_UpdateMotto = 0x0610;
	/*
	 * function : UpDateAreaInfo   修改地区信息
	 */
	public final static int CMD_UpDateAreaInfo = 0x0612;
	/*
	 * function : GetUserInfo   获取用户信息
	 */
	public static final int CMD_GetUserInfo = 0x0614;
	/*
	 * function : ReportRealtimeTraffic   实时路况反馈
	 */
	public static final int CMD_ReportRealtimeTraffic = 0x0616;
	
	// 用户位置信息
	public static final int CMD_GetFriendsLocationReq = 0x0430;
	/**
	 * Same value 0x0430 as the request, so the code alone cannot separate them.
	 */
	public static final int CMD_GetFriendsLocationResp = 0x0430;
	
	/*
	 * 用户行为上报命令字
	 */
	public static final int UserActionReportReq = 0x431;

	/*
	 * function : 获取地址
	 */
	public static final int CMD_Setting_GetAddress = 0x0750;
	/*
	 * function : 设置地址
	 */
	public static final int CMD_Setting_SetAddress = 0x0752;
	private int value;
    /**
     * The private constructor means no instance is made outside the class. The constants are read
     * directly from it.
     */
    private NetworkCmd(int value) {
        this.value = value;
    }
     public int toInt() {
        return value;
    }	
}

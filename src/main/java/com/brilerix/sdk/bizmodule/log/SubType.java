/*
 * Groups the statistics sub-type codes into one enum per screen or feature, and each constant
 * carries a fixed integer that toInt returns for reporting. The codes are blocked by hundreds per
 * screen: 100s main screen, 200s function selection, 300s phone, 400s FM, 500s group chat, 600s
 * friends, 700s navigation, 800s drive video, 900s settings, 1000s home and 1100s native music,
 * with 1 to 5 kept for global clicks. No two constants across these enums share a code. Names such
 * as EntryEvent repeat, so callers qualify them by enum.
 */
package com.brilerix.sdk.bizmodule.log;

/**
 * 日志统计模块子类型定义
 * 
 */

public class SubType {
	/**
	 * 主界面
	 */
	public enum MainActivityEvent {
		/**
		 * 主界面进入
		 */
		EntryEvent(100), //主界面进入
		
		/**
		 * 点击主界面电话按钮
		 */
		PhoneClickEvent(101), //点击主界面电话按钮
		
		/**
		 * 点击主界面乐乐FM按钮
		 */
		MusicClickEvent(102),//点击主界面乐乐FM按钮
		
		/**
		 * 点击主界面聊天按钮
		 */
		GroupChatClickEvent(103),//点击主界面聊天按钮
		
		/**
		 * 点击主界面行车视频按钮
		 */
		DriveVideoClickEvent(104),//点击主界面行车视频按钮
		
		/**
		 * 点击主界面摇一摇按钮
		 */
		CarShakeClickEvent(105), //点击主界面摇一摇按钮
		
		/**
		 * 电话呼入呼出
		 */
		PhoneCallEvent(106),  //电话呼入呼出
		
		/**
		 * 事故路救
		 */
		ServicePhoneEvent(107), //事故路救
		
		/**
		 * 乐乐FM播放暂停
		 */
		MusicPlayPauseEvent(108), //乐乐FM播放暂停
		
		/**
		 * 乐乐FM点赞
		 */
		MusicHeartEvent(109),//乐乐FM点赞
		
		/**
		 * 乐乐FM跳过
		 */
		MusicNextEvent(110),//乐乐FM跳过
		
		/**
		 * 切换聊天群
		 */
		ChangeGroupEvent(111), //切换聊天群
		
		/**
		 * 语音助手功能调用
		 */
		VoiceActionEvent(112), //语音助手功能调用
		
		/**
		 * 摇一摇加好友
		 */
		ShakeAddFriendEvent(113); //摇一摇加好友

		/**
		 * Fixed report code for this constant, assigned only by the constructor and independent of
		 * ordinal(); PhoneClickEvent, for example, has ordinal 1 but code 101.
		 */
		private int value;

		private MainActivityEvent(int value) {
			this.value = value;
		}

		/**
		 * Returns the stored code rather than ordinal(), so reordering or inserting constants
		 * leaves reported values unchanged as long as each keeps its number.
		 */
		public int toInt() {
			return value;
		}
	}

	/**
	 * 功能选择页面
	 */
	public enum SelectActivityEvent {

		/**
		 * 功能选择界面进入
		 */
		EntryEvent(201), //功能选择界面进入
		
		/**
		 * 断网快速拨打电话
		 */
		PhoneEvent(202), //断网快速拨打电话
		
		/**
		 * 无网络时快速听歌
		 */
		MeiLeFMEvent(203), //无网络时快速听歌
		
		/**
		 * 断网时快速聊天
		 */
		GroupChatEvent(204),
		
		/**
		 * 断网快速联系好友
		 */
		FriendEvent(205),
		
		/**
		 * 断网快速导航
		 */
		NaviEvent(206),
		
		/**
		 * 断网行车视频切换
		 */
		DriveVideoEvent(207),
		
		/**
		 * 断网设置
		 */
		SettingEvent(208),
		
		/**
		 * 断网首页
		 */
		HomeEvent(209),
		
		/**
		 * 断网本地音乐
		 */
		NativeMusicEvent(210),
		
		/**
		 * 断网帮助
		 */
		HelpActivity(211);

		/**
		 * Codes run 201 to 211 in declaration order, so a new constant needs an unused number in
		 * this range to stay apart from other screens.
		 */
		private int value;

		private SelectActivityEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}

	/**
	 * 美乐FM页面
	 */
	public enum MeiLeFMEvent {

		/**
		 * 美乐FM界面进入
		 */
		EntryEvent(400),
		
		/**
		 * 美乐FM歌曲播放
		 */
		PlayEvent(401);

		/**
		 * Only two codes live here: 400 for entering and 401 for playback.
		 */
		private int value;

		private MeiLeFMEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}

	/**
	 * 电话页面
	 */
	public enum PhoneActivityEvent {

		/**
		 * 电话界面进入
		 */
		EntryEvent(300),
		
		/**
		 * 电话呼入呼出
		 */
		PhoneCallEvent(301),
		
		/**
		 * 点击事故路救
		 */
		ServiceCallEvent(302);

		/**
		 * Codes run 300 to 302; PhoneCallEvent here reports 301, distinct from
		 * MainActivityEvent.PhoneCallEvent at 106.
		 */
		private int value;

		private PhoneActivityEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}

	/**
	 * 朋友聊天
	 */
	public enum GroupChattingEvent {
		/**
		 * 群聊界面进入
		 */
		EntryEvent(501),
		
		/**
		 * 切换群聊
		 */
		ChangeGroupEvent(502);

		/**
		 * ChangeGroupEvent here reports 502, while the main screen's ChangeGroupEvent reports 111.
		 */
		private int value;

		private GroupChattingEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}

	/**
	 * 朋友页面
	 */
	public enum FriendActivityEvent {
		/**
		 * 朋友界面进入
		 */
		EntryEvent(601);

		private int value;

		private FriendActivityEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}
	
	/**
	 * 行车视频
	 */
	public enum DriveVideoEvent {
		/**
		 * 行车视频界面进入
		 */
		EntryEvent(801);

		private int value;

		private DriveVideoEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}
	
	/**
	 * 导航
	 */
	public enum NaviActivtyEvent {
		/**
		 * 导航界面进入
		 */
		EntryEvent(701);

		private int value;

		private NaviActivtyEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}
	
	/**
	 * 首页
	 */
	public enum HomeActivityEvent {
		/**
		 * 首页界面进入
		 */
		EntryEvent(1001);

		private int value;

		private HomeActivityEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}
	
	/**
	 * 设置首页
	 */
	public enum SettingActivityEvent {
		/**
		 * 设置首页进入
		 */
		EntryEvent(901);
		private int value;

		private SettingActivityEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}
	
	/**
	 * Entry code 1101 for the native music screen, the only code in the 1100 block.
	 */
	public enum NativeMusicActivityEvent {
		/**
		 * 本地音乐界面进入
		 */
		EntryEvent(1101);

		private int value;

		private NativeMusicActivityEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}
	
	/**
	 * 全局点击事件定义
	 *
	 */
	public enum GlobalEvent {
		/**
		 * 首页数字界面图片点击次数统计
		 */
		HorseClickEvent(1),
		
		/**
		 * 首页点击[首页]界面
		 */
		HomeClickEvent(2),
		
		/**
		 * 首页点击[精选]界面
		 */
		SelectClickEvent(3),
		
		/**
		 * 首页点击[心动]界面
		 */
		HeartBreakClickEvent(4),
		
		/**
		 * 首页点击[KaKa豆]界面
		 */
		KaKaClickEvent(5);
		
		/**
		 * Global click codes 1 to 5 sit below every per-screen block, so they never overlap a
		 * screen code.
		 */
		private int value;

		private GlobalEvent(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}
}

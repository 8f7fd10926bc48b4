/*
 * Integer IDs for the vertical menu's items; VerticalMenu switches on the first group to log usage
 * and to speak item names.
 */
package android.view.ext.verticalmenu;

public class MenuItemId {
	public static final int PHONE_ID=0;//电话快捷菜单
	public static final int MUSIC_ID=1;//音乐快捷菜单
	public static final int GROUP_CHAT_ID=2;//语聊快捷菜单
	public static final int PONY_DA_ID=3;//马上嗒快捷菜单
	public static final int CAR_SHAKE_ID=4;//晃一晃快捷菜单
	public static final int CAMERA_ID=6;//摄像头快捷菜单
	
	public static final int DANGER_SITUATION_ID=7;//危险情况快捷菜单
	public static final int POLICE_RAID_ID=8;//警察突击快捷菜单
	public static final int ROAD_ACCIDENT_ID=9;//交通事故快捷菜单
	public static final int ROAD_CONSTRUCTION_ID=10;//道路施工快捷菜单
	public static final int TRAFFIC_JAM_ID=11;//交通拥堵 
	
	
	
	//导航的菜单
	public static final int NAVI_ADDRESS_SEARCH_ID=0;
	/**
	 * The navigation IDs reuse the values 0 to 3, so they form a separate ID space from the
	 * shortcut group.
	 */
	public static final int NAVI_REAL_TRAFFIC_ID=1;
	public static final int NAVI_GROUP_CHAT_ID=2;
	public static final int NAVI_STOP_ID=3;
	
}

/*
 * Builds a fixed catalogue of twelve music and radio apps and lets callers look entries up by id.
 * Each entry has an id, a logo drawable, a display name, and an internal and an external download
 * folder. The constructor fills the product list from five parallel arrays that are read in step
 * by index. It then builds an id-to-logo map from two of those arrays. Field initializers run
 * before the constructor body, so the arrays are already filled when loadData reads them.
 */
package com.brilerix.sdk.activity.music.nativ;

import com.brilerix.sdk.R;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.storage.FileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MusicScan{
	private final String TAG = MusicScan.class.getSimpleName();
	
    public final static int SCAN_ID = 1000;
    public final static int ALL_ID = 1001;

    /**
     * Both steps only read the parallel arrays, so neither depends on the other's result and their
     * order does not matter.
     */
    public MusicScan(){
    	loadData();
    	initProductCoverMap();
    }

    private final int WY_ID = 1;
    private final int QQ_ID = 2;
    private final int KUGOU_ID = 3;
    private final int BAIDU_ID = 4;
    private final int KUWO_ID = 5;
    private final int XIAMI_ID = 6;
    private final int TIANTIAN_ID = 7;
    private final int DUOMI_ID = 8;
    private final int GUMI_ID = 9;
    private final int DOUBAN_ID = 10;
    private final int QINGTING_ID = 11;
    private final int XMLY_ID = 12;

    
    /**
     * Maps a product id to its drawable resource id; the constructor fills it once.
     */
    private Map<Integer,Integer> mProductCoverMap = new HashMap<Integer,Integer>();

    /**
     * Pairs ids and logos by index, so MusicProductId[0] = 1 maps to R.drawable.music_wangyi; if
     * an id were repeated, the later logo would win.
     */
    private void initProductCoverMap(){
    	for(int i = 0; i<MusicProductId.length;i++){
    		mProductCoverMap.put(MusicProductId[i], MusicScanResId[i]);
    	}
    }
    /**
     * The map value is unboxed on return, so an id with no entry (anything outside 1 to 12) throws
     * NullPointerException instead of returning 0.
     */
    public int getProductCover(int id){
    	return mProductCoverMap.get(id);
    }
    
   public final String WY_MUSIC_INTERNAL = "netease" + "/" + "cloudmusic" + "/" + "Music" + "/";
   public final String WY_MUSIC_EXTERNAL = "netease" + "/" + "cloudmusic" + "/" + "Music" + "/";
   public final String QQ_MUSIC_INTERNAL = "qqmusic" + "/" + "song" + "/";
   public final String QQ_MUSIC_EXTERNAL = "qqmusic" + "/" + "song" + "/";
   public final String KUGOU_MUSIC_INTERNAL = "kgmusic" + "/" + "download" + "/";
   public final String KUGOU_MUSIC_EXTERNAL = "kgmusic" + "/" + "download" + "/";
   public final String BAIDU_MUSIC_INTERNAL = "Baidu_music" + "/" + "download" + "/";
   public final String BAIDU_MUSIC_EXTERNAL =  "Android" + "/" + "data" + "/" + "com.ting.mp3.android" + "/" + "download" + "/";
   public final String KUWO_MUSIC_INTERNAL = "KuwoMusic" + "/" + "music" + "/";
   public final String KUWO_MUSIC_EXTERNAL = "kuwomusic" + "/" + "music" + "/";
   public final String XIAMI_MUSIC_INTERNAL = "xiami" + "/" + "audios" + "/";
   public final String XIAMI_MUSIC_EXTERNAL = "xiami" + "/" + "audios" + "/";
   public final String TIANTIAN_MUSIC_INTERNAL = "ttpod" + "/" + "song" + "/";
   public final String TIANTIAN_MUSIC_EXTERNAL = "ttpod" + "/" + "song" + "/";
   public final String DUOMI_MUSIC_INTERNAL = "DUOMI" + "/" + "down" + "/";
   public final String DUOMI_MUSIC_EXTERNAL = "DUOMI" + "/" + "down" + "/";
   public final String MIGU_MUSIC_INTERNAL = "12530" + "/";
   public final String MIGU_MUSIC_EXTERNAL = "12530" + "/";
   
   public final String DOUBAN_FM_INTERNAL = "Android/data/com.douban.radio/files/song/music/";//豆瓣fm文件夹
   /**
    * With an empty folder, loadData sets externalPath to the external root followed by a single
    * slash, so the root itself becomes the folder.
    */
   public final String DOUBAN_FM_EXTERNAL = "";
   
   public final String QINGTING_FM_INTERNAL = "QTDownloadRadio" + "/";//QINGTING_FM
   public final String QINGTING_FM_EXTERNAL = "";
   
   public final String XMLY_FM_INTERNAL =  "ting/download/";
   public final String XMLY_FM_EXTERNAL = "Android/data/com.ximalaya.ting.android/files/ting/";
   
    /**
     * loadData builds one of these per app; songList starts empty here.
     */
    public class MusicProduct{
        public int id = 0;                               //产品id
        public String internalPath = "";            //内部存储路径
        public String externalPath = "";            //外部存储路径
        public int resId = 0;                       //logo
        public String productName = "";
        public String coverFile = "";               //封面文件
        public LinkedList<Song> songList = new LinkedList<>();              //歌曲列表
    }
   
   
    /**
     * These five arrays are parallel: index i in each describes the same app, so adding or
     * reordering an app means editing all five together. loadData loops over the length of
     * MusicScanInternal, so every other array needs at least that many entries.
     */
    private Integer[] MusicProductId = new Integer[]{WY_ID,QQ_ID,KUGOU_ID,BAIDU_ID,KUWO_ID,XIAMI_ID,TIANTIAN_ID,DUOMI_ID,GUMI_ID,DOUBAN_ID,QINGTING_ID,XMLY_ID};
    private Integer[] MusicScanResId = new Integer[]{R.drawable.music_wangyi,R.drawable.music_qq,R.drawable.music_kugou,R.drawable.music_baidu,R.drawable.music_kuwo,
    		R.drawable.music_xiami,R.drawable.music_tiantian,R.drawable.music_duomi,R.drawable.music_migu,R.drawable.music_douban,R.drawable.music_qingting,R.drawable.music_ximalaya};
    private String[] MusicScanInternal = new String[]{WY_MUSIC_INTERNAL,QQ_MUSIC_INTERNAL,KUGOU_MUSIC_INTERNAL,BAIDU_MUSIC_INTERNAL,KUWO_MUSIC_INTERNAL,
    		        XIAMI_MUSIC_INTERNAL,TIANTIAN_MUSIC_INTERNAL,DUOMI_MUSIC_INTERNAL,MIGU_MUSIC_INTERNAL,DOUBAN_FM_INTERNAL,QINGTING_FM_INTERNAL,XMLY_FM_INTERNAL};
    private String[] MusicScanExternal = new String[]{WY_MUSIC_EXTERNAL,QQ_MUSIC_EXTERNAL,KUGOU_MUSIC_EXTERNAL,BAIDU_MUSIC_EXTERNAL,KUWO_MUSIC_EXTERNAL,
    		        XIAMI_MUSIC_EXTERNAL,TIANTIAN_MUSIC_EXTERNAL,DUOMI_MUSIC_EXTERNAL,MIGU_MUSIC_EXTERNAL,DOUBAN_FM_EXTERNAL,QINGTING_FM_EXTERNAL,XMLY_FM_EXTERNAL};
    
    private String[] MusicScanName = new String[]{"网易云音乐","QQ音乐","酷狗音乐","百度音乐","酷我音乐","虾米音乐","天天动听","多米音乐","咪咕音乐","豆瓣FM","蜻蜓FM","喜马拉雅FM"};
    

    public List<MusicProduct> mMusicProductList = new ArrayList<MusicProduct>();
    /**
     * Appends without clearing, so calling this again after construction doubles the list, and
     * getProduct then still finds only the first copy. For i = 0 it builds id 1 with internalPath
     * set to the internal root plus "/netease/cloudmusic/Music/".
     */
    public void loadData(){
        for (int i = 0;i<MusicScanInternal.length;i++){
        	MusicProduct desc = new MusicProduct();
        	desc.id = MusicProductId[i];
        	desc.internalPath = FileManager.getInternalRootPath() + "/" + MusicScanInternal[i];
        	desc.externalPath = FileManager.getExternalRootPath() + "/" + MusicScanExternal[i];
        	desc.resId = MusicScanResId[i];
        	desc.productName = MusicScanName[i];
        	mMusicProductList.add(desc);
        }
    }
    
    /**
     * Returns the live list rather than a copy, so a caller's changes affect later getProduct
     * lookups.
     */
    public List<MusicProduct> getProductList(){
    	return mMusicProductList;
    }
    
    /**
     * Scans the list in order and returns the first entry whose id matches, or null for an unknown
     * id, so callers must check the result.
     */
    public MusicProduct getProduct(int id){
    	for (int i = 0; i < mMusicProductList.size(); i++){
    		MusicProduct item = mMusicProductList.get(i);
    		if (item.id == id){
    			return item;
    		}
    	}
    	return null;
    }
    
}

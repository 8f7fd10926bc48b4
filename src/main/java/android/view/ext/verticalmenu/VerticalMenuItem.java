/*
 * Holds one menu entry: its id, the image resource ids used on the main and cruise screens, and
 * the ImageViews that VerticalMenu attaches when it builds its rows. Each constructor fills only
 * its own group of fields, and the rest stay 0 or null until a setter runs.
 */
package android.view.ext.verticalmenu;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class VerticalMenuItem {
	private int id;
	private int mImgSourceId;   //主界面图标灰色图片源ID
     private int mOpenBgId;      //主界面图标打开背景图片源ID
     private int mCloseBgId;     //主界面图标关闭背景图片源ID
     private int mQuickItemImgId; //巡航界面图标背景图片源ID
     private int mQuickSelectedImgId;//巡航界面图标选中时背景图片源ID
	private Drawable imgDrawable;	
	/**
	 * view, overlayView and mQuickSelectedView are set by VerticalMenu.resetMenu and stay null
	 * until then. VerticalMenu later changes their backgrounds and visibility through the getters.
	 */
	private ImageView view;
	private ImageView overlayView;
	//巡航界面图标选中时显示的视图
	private ImageView mQuickSelectedView;
	
	public VerticalMenuItem(int id,Drawable imgDrawable){  
	        this.imgDrawable = imgDrawable;  
	        this.id=id;
	    }  
	
	/**
	 * Main-screen form: setItemStatus picks openBgId or closeBgId as the background of the item's
	 * view.
	 */
	public VerticalMenuItem(int id,int imgSourceId,int openBgId,int closeBgId){   
		    this.mImgSourceId=imgSourceId;
		    this.mOpenBgId=openBgId;
		    this.mCloseBgId=closeBgId;
		    this.id=id;
	    }
	
	/**
	 * Form for the cruise-screen items rendered by resetMenu. A quickSelectedImgId of 0 or less
	 * means the item gets no selection marker.
	 */
	public VerticalMenuItem(int id,int quickItemImgId,int quickSelectedImgId){
		    this.mQuickItemImgId=quickItemImgId;
		    this.mQuickSelectedImgId=quickSelectedImgId;
		    this.id=id;
	    }
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImgSourceId() {
		return mImgSourceId;
	}

	
	public void setImgSourceId(int sourceId) {
		this.mImgSourceId=sourceId;
		}
	
	public int getOpenBgId() {
		return mOpenBgId;
	}

	
	public void setOpenBgId(int openBgId) {
		this.mOpenBgId=openBgId;
	}

	
	public int getCloseBgId() {
		return mCloseBgId;
	}


	public void setCloseBgId(int closeBgId){
		this.mCloseBgId=closeBgId;
	}
	
	public Drawable getImgDrawable() {  
        return imgDrawable;  
    }  
      
    public void setImgDrawable(Drawable imgDrawable) {  
        this.imgDrawable = imgDrawable;  
    } 
    
    public void setOverlayView(ImageView view){
    	overlayView=view;
    }    
          
    public ImageView getOverlayView(){
         return overlayView;
    }
 
    public void setView(ImageView view){
    	this.view=view;
    }    
    
    public ImageView getView(){
         return view;
    }

    public void setQuickItemImgId(int imgId) {
		this.mQuickItemImgId=imgId;
	}
	
    public int getQuickItemImgId() {
		return mQuickItemImgId;
	}
    
    public void setQuickSelectedImgId(int imgId) {
		this.mQuickSelectedImgId=imgId;
	}
	
    public int getQuickSelectedImgId() {
		return mQuickSelectedImgId;
	}
    
    public void setQuickSelectedView(ImageView view){
    	this.mQuickSelectedView = view;
    }
    
    public ImageView getQuickSelectedView(){
    	return mQuickSelectedView;
    }
}

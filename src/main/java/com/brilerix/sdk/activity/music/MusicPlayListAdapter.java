/*
 * Binds a list of Channel objects to list rows, showing each channel's name, description and
 * image. The images are loaded through Universal Image Loader with disk caching only. getView
 * records each row it binds in a position-keyed map, and getItemViewInPosition reads its root
 * layout back for the activity's highlighting. The list is replaced through setList, and a null
 * list counts as zero items.
 */
package com.brilerix.sdk.activity.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.bizmodule.music.framework.Channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicPlayListAdapter extends BaseAdapter
{
	private static final String TAG = "MusicPlayListAdapter";
	private LayoutInflater inflater;
	/**
	 * Maps each position to the view last bound there; recycled views can appear under several
	 * positions, and only the latest binding reflects a view's content.
	 */
	private Map<Integer, View> map;
	private List<Channel> list;
	private DisplayImageOptions options;
	
	public MusicPlayListAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		// Memory caching is off and disk caching on; ARGB_8888 decodes at 4 bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
		map = new HashMap<>();
		
	}
	
	public void setList(List<Channel> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list == null ? null : list.get(position);
	}
	
	public View getItemViewInPosition(int position)
	{
		return map.get(position).findViewById(R.id.music_list_play_item_root_ll);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return  1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.i(TAG, "position = " + position + "convertView = " + convertView);
		// A recycled row is reused as-is, and all three fields are overwritten below.
		if(convertView == null)
		{
			// Inflated with a null parent, so layout params from the root of the item layout are
			// not applied.
			convertView = inflater.inflate(R.layout.music_play_list_item, null);
			Log.i(TAG, "null position = " + position + "convertView = " + convertView);
		}
		
		TextView menuTV = (TextView)convertView.findViewById(R.id.music_play_list_item_menu_tv);
		menuTV.setText(list.get(position).name);
		
		TextView introTV = (TextView)convertView.findViewById(R.id.music_play_list_item_intruduction_tv);
		introTV.setText(list.get(position).desc);
		
		ImageView image = (ImageView)convertView.findViewById(R.id.music_play_list_item_iv);
		ImageLoader.getInstance().displayImage(list.get(position).generalFigure, image, options);
		map.put(position, convertView);
		
		return convertView;
	}
}

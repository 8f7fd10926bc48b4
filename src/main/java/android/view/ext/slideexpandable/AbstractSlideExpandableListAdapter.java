package android.view.ext.slideexpandable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.offlinemap.adapters.ArrayListAdapter;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.utils.StringUtil;

import java.util.List;

/**
 * Song rows whose expandable part (the action buttons) opens under a row when its toggle button
 * is tapped. One row is open at a time; tapping the open row's toggle closes it.
 */
public abstract class AbstractSlideExpandableListAdapter extends ArrayListAdapter<Song> {
	private int mExpandedPosition = -1;
	private AdapterView<?> mListView;
	private ActionSlideExpandableListView.OnActionClickListener mActionListener;
	private int[] mActionIds = new int[0];

	public AbstractSlideExpandableListAdapter(Context context, List<Song> list) {
		super(context);
		mList = list;
	}

	/** The view in a row that opens and closes its expandable part. */
	public abstract View getExpandToggleButton(View parent);

	/** The part of a row that opens and closes. */
	public abstract View getExpandableView(View parent);

	/**
	 * Shows another list, with all rows closed.
	 */
	public void refreshList(List<Song> list) {
		mExpandedPosition = -1;
		setList(list);
	}

	/**
	 * The row view shown for position, or null when it is scrolled out of sight.
	 */
	public View getItemViewInPosition(int position) {
		if (mListView == null) {
			return null;
		}
		return mListView.getChildAt(position - mListView.getFirstVisiblePosition());
	}

	/** Set by ActionSlideExpandableListView: buttons with these ids report their clicks. */
	void setItemActionListener(ActionSlideExpandableListView.OnActionClickListener listener, int[] ids) {
		mActionListener = listener;
		mActionIds = ids;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mListView = (AdapterView<?>) parent;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_red_heart_item, parent, false);
		}
		final View itemView = convertView;
		Song song = mList.get(position);
		TextView numTv = (TextView) itemView.findViewById(R.id.music_red_list_item_num_tv);
		TextView nameTv = (TextView) itemView.findViewById(R.id.music_red_list_item_song_name_tv);
		TextView singerTv = (TextView) itemView.findViewById(R.id.music_red_list_item_singer_name_tv);
		numTv.setText(String.valueOf(position + 1));
		nameTv.setText(song.name);
		singerTv.setText(StringUtil.isNullOrEmpty(song.artistName) ? "<Unknow>" : song.artistName);

		getExpandableView(itemView).setVisibility(position == mExpandedPosition ? View.VISIBLE : View.GONE);
		getExpandToggleButton(itemView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpandedPosition = (mExpandedPosition == position) ? -1 : position;
				notifyDataSetChanged();
			}
		});
		for (int id : mActionIds) {
			View button = itemView.findViewById(id);
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActionListener.onClick(itemView, v, position);
					}
				});
			}
		}
		return itemView;
	}
}

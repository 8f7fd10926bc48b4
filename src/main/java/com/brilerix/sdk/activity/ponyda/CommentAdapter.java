/*
 * Binds a list of Comment entries to list rows, each showing a label, an icon and a selection
 * background. The caller supplies the list through setList, and getView maps each entry's type to
 * one of three fixed label and icon pairs. Views are recycled, so every branch sets each widget
 * explicitly rather than relying on the inflated defaults.
 */
package com.brilerix.sdk.activity.ponyda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<Comment> commentList = new ArrayList<Comment>();
	private Context mContext;
	private LayoutInflater inflater;

	public CommentAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object itself, so later edits to it appear after the adapter is told
	 * the data changed; passing null would make getCount throw.
	 */
	public void setList(List<Comment> list) {
		commentList = list;
	}

	public int getCount() {
		return commentList.size();
	}

	public Object getItem(int position) {
		// An empty list yields null instead of calling get; a non-empty list still throws for a
		// position outside its range.
		return commentList.size() > 0 ? commentList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parentView) {
		if (convertView == null) {
			// Inflates with no parent only when there is no recycled row; otherwise the row passed
			// in is reused and fully rewritten below.
			convertView = inflater.inflate(R.layout.ponyda_comment_item, null);
		}
		TextView commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
		ImageView commentIv = (ImageView) convertView
				.findViewById(R.id.comment_iv);
		RelativeLayout commentRl = (RelativeLayout) convertView
				.findViewById(R.id.selected_bg);

		Comment comment = commentList.get(position);
		// An unknown type clears the text and icon, so a recycled row does not keep its previous ones.
		if(comment.type == Comment.LIKE){
			commentTv.setText("\u70b9\u8d5e");
			commentIv.setBackgroundResource(R.drawable.like_icon);
		} else if (comment.type == Comment.SMILE) {
			commentTv.setText("\u5475\u5475");
			commentIv.setBackgroundResource(R.drawable.smile_icon);
		} else if (comment.type == Comment.UNLIKE) {
			commentTv.setText("\u5dee\u8bc4");
			commentIv.setBackgroundResource(R.drawable.unlike_icon);
		} else {
			commentTv.setText("");
			commentIv.setBackgroundResource(0);
		}
		
		// The highlight is cleared explicitly for unselected entries because a recycled row may
		// still carry the highlight from a selected one.
		if (comment.selected) {
			commentRl.setBackgroundResource(R.drawable.ponyda_comment_select_bg);
		} else {
			commentRl.setBackgroundDrawable(null);
		}

		return convertView;
	}

}

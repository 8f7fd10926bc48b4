package android.view.ext.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for an AbstractSlideExpandableListAdapter whose rows carry action buttons; a click on
 * one of the given buttons is reported with its row and position.
 */
public class ActionSlideExpandableListView extends ListView {
	private OnActionClickListener mListener;
	private int[] mButtonIds = new int[0];

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		mListener = listener;
		mButtonIds = buttonIds;
		if (getAdapter() instanceof AbstractSlideExpandableListAdapter) {
			((AbstractSlideExpandableListAdapter) getAdapter()).setItemActionListener(mListener, mButtonIds);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof AbstractSlideExpandableListAdapter) {
			((AbstractSlideExpandableListAdapter) adapter).setItemActionListener(mListener, mButtonIds);
		}
		super.setAdapter(adapter);
	}
}

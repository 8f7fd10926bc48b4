package android.view.ext.slideexpandable;

import android.content.Context;
import android.view.View;

import com.brilerix.sdk.R;
import com.brilerix.sdk.bizmodule.music.framework.Song;

import java.util.List;

/**
 * 简单的ListAdapter，用于处理展开和折叠缩小（例如在Google Play中）
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    /**
     * Both ids are looked up inside each row view, so they only need to be unique within one row
     * layout.
     */
    private int toggle_button_id;
    private int expandable_view_id;

    /**
     * 为了使用它，实现一个带有两个子视图的list_item（来自列表视图）的布局
     * 一个标识为展开切换按钮的视图，另一个标识为展开和折叠的可折叠视图
     * @param context                   The context
     * @param objects                   The songs shown in the list
     * @param toggle_button_id          Views with this ID are designated as the expand toggle buttons
     * @param expandable_view_id        Views with this ID will expand/collapse
     */
    public SlideExpandableListAdapter(Context context, List<Song> objects, int toggle_button_id, int expandable_view_id) {
        super(context, objects);
        this.toggle_button_id = toggle_button_id;
        this.expandable_view_id = expandable_view_id;
    }

    /**
     * 使用默认ID初始化一个新的SlideExpandableListAdapter：
     * expandable_toggle_button 和 expandable
     */
    public SlideExpandableListAdapter(Context context, List<Song> objects) {
        // Uses the ids expandable_toggle_button and expandable, so the row layout must declare
        // both.
        this(context, objects, R.id.expandable_toggle_button, R.id.expandable);
    }

    @Override
    public void refreshList(List<Song> objects) {
        super.refreshList(objects);
    }

    @Override
    public View getExpandToggleButton(View parent) {
        // Returns the first view with this id under the row, or null when the row has none.
        return parent.findViewById(toggle_button_id);
    }

    @Override
    public View getExpandableView(View parent) {
        return parent.findViewById(expandable_view_id);
    }
}

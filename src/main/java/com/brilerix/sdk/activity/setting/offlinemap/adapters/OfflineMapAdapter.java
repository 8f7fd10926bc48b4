/*
 * Shows each OfflineMapItem as a row with city name, formatted size and a status-dependent button,
 * and turns button clicks into download commands on the shared MKOfflineMap. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag, and setData binds an item and
 * attaches the click handler. A click with status 0 or a paused status (3, or 5 and above) calls
 * start and moves the item to 2, while a click with status 1 calls pause and moves it to 3. Each
 * such click then disables the button and notifies the listener.
 */
package com.brilerix.sdk.activity.setting.offlinemap.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.offlinemap.interfaces.OnOfflineItemStatusChangeListener;
import com.brilerix.sdk.activity.setting.offlinemap.models.OfflineMapItem;
import com.brilerix.sdk.activity.setting.offlinemap.utils.FileUtil;

public class OfflineMapAdapter extends ArrayListAdapter<OfflineMapItem>
{

    /**
     * Shared by every row; the click handlers call start and pause on it with the item's city id.
     */
    private MKOfflineMap mOffline = null;// 百度离线地图对象
    private Context context;

    /**
     * May be null, so each click path checks it before calling statusChanged, always with false as
     * the second argument.
     */
    private OnOfflineItemStatusChangeListener listener; //状态改变的时候触发这个方法

    public OfflineMapAdapter(Context context, MKOfflineMap mOff , OnOfflineItemStatusChangeListener listener)
    {
        super(context);
        this.context = context;
        this.mOffline = mOff;

        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated only when the list passes no view to reuse; its ViewHolder rides
        // in the view's tag, so reused rows skip the findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(
                    R.layout.listitem_offline_province_child, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        OfflineMapItem data = (OfflineMapItem) getItem(position);
        holder.setData(data);

        return convertView;
    }

    class ViewHolder
    {
        /**
         * Item last bound to this row; the click handler reads it at click time, so a recycled row
         * acts on its current item, not the one it was created for.
         */
        private OfflineMapItem data;

        View lyRoot;
        TextView tvCityname;
        TextView tvSize;
        TextView tvStatus;
        Button downloadBt;

        public ViewHolder(View convertView)
        {
            this.lyRoot = convertView.findViewById(R.id.lyRoot);
            this.tvCityname = (TextView) convertView
                    .findViewById(R.id.tvCityname);
            this.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
            this.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            this.downloadBt = (Button) convertView.findViewById(R.id.download_bt);
        }

        /**
         * Status picks the button label and status text: 0 download, 1 pause with the percent, 4
         * done, 3 or 5 and above resume, 2 waiting; any other value clears only the status text.
         */
        public void setData(OfflineMapItem data)
        {
            this.data = data;
            tvCityname.setText(data.getCityName());
            tvSize.setText(FileUtil.getSizeStr(data.getSize()));

            //未下载
            if (data.getStatus() == 0) {
                downloadBt.setText("下载");
                tvStatus.setText("");

            } else if (data.getStatus() == 1) {
                downloadBt.setText("暂停");
                tvStatus.setText("(" + data.getProgress() + "%)");
            } else if(data.getStatus() == 4) {
                downloadBt.setText("完成");
                tvStatus.setText("(已下载)");
            } else if(data.getStatus() == 3 || data.getStatus() >= 5) {
                downloadBt.setText("继续");
                tvStatus.setText("(暂停)");
            } else if(data.getStatus() == 2) {
                downloadBt.setText("等待");
                tvStatus.setText("(等待)");
            } else {
                tvStatus.setText("");
            }

            // Setting a listener also marks the button clickable again, which undoes the disabling
            // done by an earlier click once the row is rebound.
            downloadBt.setOnClickListener(mOnClickListener);
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (data.getStatus() == 0) {
                    //未下载，则开始下载
                    int cityID = data.getCityId();
                    // City ids of 0 or below do nothing, leaving the status and the button
                    // unchanged.
                    if (cityID > 0) {

                        mOffline.start(cityID);
                        // The listener is cleared before setClickable(false) because setting any
                        // listener, even null, marks the view clickable; the button stays disabled
                        // until setData runs again.
                        downloadBt.setOnClickListener(null);
                        downloadBt.setClickable(false);
                        // Status 2 is set right after start, before the map reports any progress,
                        // so a rebind shows the waiting label.
                        data.setStatus(2);
                        if(null != listener){
                            listener.statusChanged(data, false);
                        }
                    }

                } else if (data.getStatus() == 1) {
                    //下载中，则暂停下载
                    int cityID = data.getCityId();
                    if (cityID > 0) {
                        mOffline.pause(cityID);
                        data.setStatus(3);

                        downloadBt.setOnClickListener(null);
                        downloadBt.setClickable(false);

                        if(null != listener){
                            listener.statusChanged(data, false);
                        }
                    }
                } else if (data.getStatus() == 4) {
                    //已下载完成，不做处理
                } else if (data.getStatus() == 3 || data.getStatus() >= 5) {
                    //暂停状态则继续开始

                    int cityID = data.getCityId();
                    if (cityID > 0) {
                        mOffline.start(cityID);

                        downloadBt.setOnClickListener(null);
                        downloadBt.setClickable(false);
                        data.setStatus(2);

                        if(null != listener){
                            listener.statusChanged(data, false);
                        }
                    }
                }
            }
        };
    }
}

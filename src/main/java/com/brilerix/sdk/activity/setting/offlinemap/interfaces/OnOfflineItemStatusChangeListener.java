package com.brilerix.sdk.activity.setting.offlinemap.interfaces;

import com.brilerix.sdk.activity.setting.offlinemap.models.OfflineMapItem;

/**
 * 当列表中下载的item状态发生改变的时候触发的方法.
 */
public interface OnOfflineItemStatusChangeListener {

    /**
     * 当数据发生变化的时候触发的方法.
     * @param offlineMapItem 状态发生改变的离线地图.
     * @param isUpdateDw 附加标志.
     */
    public void statusChanged(OfflineMapItem offlineMapItem, boolean isUpdateDw);
}

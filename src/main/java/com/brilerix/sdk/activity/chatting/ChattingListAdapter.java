/*
 * Supplies chat rows to a list by reading the count and each message straight from the MsgDatabase
 * singleton. getView picks a ChattingItem from ITEM_MAPPING by the message's type, lets it inflate
 * or reuse the row, then lets it bind the message to the row's holder. Inflation errors are logged
 * and turn into a blank, tagless view, which the next getView discards instead of reusing. The
 * adapter also owns the click listener that the items attach to their panels.
 */
package com.brilerix.sdk.activity.chatting;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilerix.sdk.basemodule.voice.ActivityAutoPlay;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChattingListAdapter extends SListAdapter<MsgInfo>
{

    private static final String TAG = "SunTalk.ChattingListAdapter";
    protected ChattingListClickListener clickListener;
    protected final ActivityAutoPlay autoPlay;
    private LayoutInflater inflater;
    private List<MsgInfo> mMsgList = null;

    /**
     * Only types 6 and 7 are mapped; a message of any other type gets no inflated row and no
     * binding.
     */
    private HashMap<Integer, ChattingItem> ITEM_MAPPING = new HashMap<Integer, ChattingItem>();
    {
        // 7: 发出的语音, 6: 收到的语音
        ITEM_MAPPING.put(7, new ChattingItemVoiceOutgoing(7));
        ITEM_MAPPING.put(6, new ChattingItemVoiceIncoming(6));
    }
    

    public ChattingListAdapter(ChattingActivity context, MsgInfo item, ActivityAutoPlay autoPlay)
    {
        super(context, item);
        this.autoPlay = autoPlay;
        // The click listener shares the adapter's autoPlay, and the row items attach it to their
        // panels through ui.adapter.clickListener.
        this.clickListener = new ChattingListClickListener(context, autoPlay);
        inflater = LayoutInflater.from(context);
        mMsgList = new ArrayList<MsgInfo>();
    }    
    
    public void setChatListData(List<MsgInfo> listMsg) {
    }
    
    @Override
    public int getCount() {
        // Count and rows are read from the database on each call, so the list shows whatever the
        // database holds when it is drawn.
        return MsgDatabase.getInstance().getMsgCount();
    }

    @Override
    public MsgInfo getItem(int position) {
        return MsgDatabase.getInstance().getMsgInfo(position);      
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 1.
        return 1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MsgInfo item = getItem(position);
        if(convertView != null && convertView.getTag() == null)
        {
            // A blank row left by an earlier failure has no holder to reuse.
            convertView = null;
        }
        // A failure here leaves convertView as it was passed in. A null item, for example, fails
        // on item.type and is logged; a null view then turns into a blank view.
        try
        {
            convertView = inflating(convertView, position, item, parent);
        }
        catch(Exception e)
        {
            e.printStackTrace() ;
            Log.v(TAG, e.toString()) ;
        }
        if(convertView == null)
        {
            // The blank view has no tag, so the check above throws it away when it comes back for
            // reuse.
            return new View(inflater.getContext());
        }
        // The tag is the holder stored by the item's inflating.
        ChattingItem.BaseViewHolder tag = (ChattingItem.BaseViewHolder)convertView.getTag();
        filling(tag, item, position);
        return convertView;
    }

    private View inflating(View convertView, int position, MsgInfo item, ViewGroup parent) throws Exception
    {
        int type = item.type;
        ChattingItem chattingItem = ITEM_MAPPING.get(type);
        if(chattingItem != null)
        {
            convertView = chattingItem.inflating(inflater, convertView);
        }
        return convertView;
    }

    private void filling(ChattingItem.BaseViewHolder tag, MsgInfo item, int position)
    {
        // A null item leaves the reused row showing its previous content.
        if(item == null)
        {
            return;
        }
        int type = item.type;
        ChattingItem chattingItem = ITEM_MAPPING.get(type);
        if(chattingItem != null)
        {
            // playingMsgId is cleared before each bind, so a recycled holder does not keep the
            // value it had for its previous row.
            tag.playingMsgId = 0;
            chattingItem.filling(tag, position, context, item);
        }
    }
}

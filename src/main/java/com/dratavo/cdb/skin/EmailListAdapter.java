/*
 * Feeds a list of EmailDataSet items to a list view, one row per item with a check box, a date, a
 * sender and a receiver. Rows are inflated once and their views cached in a ViewHolder kept as the
 * row's tag, so recycled rows skip the lookups. Clicking a check box flips that item's flag,
 * reports to the EmailListListener and refreshes the list; setCheckList does the same for every
 * item at once. setDataSetList must be called before rows can show, and setListener before any
 * check change.
 */
package com.dratavo.cdb.skin;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.email.EmailDataSet;
import com.dratavo.cdb.skin.handler.MarqueeTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EmailListAdapter extends BaseAdapter {
    
    public EmailListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    @Override
    public int getCount() {
        // With no list set the adapter reports zero rows, so getView is not reached.
        if (mDataSetList != null) {
            return mDataSetList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mDataSetList != null) {
            return mDataSetList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        
        // A new row is inflated only when no recycled view is offered; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_adapter_list_email_row, null);

            holder = new ViewHolder();
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_row);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_item);
            holder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
            holder.senderText = (MarqueeTextView) convertView.findViewById(R.id.txt_sender);
            holder.receiverText = (MarqueeTextView) convertView.findViewById(R.id.txt_receiver);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Odd positions get the grey background and even ones white, so position 3 (3 % 2 = 1) is
        // grey; both branches set it because a recycled row keeps its old color.
        if(position % 2 > 0) {
            holder.rowLayout.setBackgroundResource(R.color.WHITE_GREY);
        } else {
            holder.rowLayout.setBackgroundResource(R.color.WHITE);
        }
        
        holder.checkBox.setChecked(mDataSetList.get(position).isListCheck());
        
        // Date
        String date = mDataSetList.get(position).getEmailDate();
        Log.d("TEST", "date: " + date);
        holder.dateText.setText(date);
        
        // sender
        String name = mDataSetList.get(position).getEmailSenderName();
        Log.d("TEST", "name: " + name);
        Log.d("TEST", "mDataSetList.size: " + mDataSetList.size());
        Log.d("TEST", "mDataSetList.get(position).getEmailSenderName(): " + mDataSetList.get(position).getEmailSenderName());
        
        // Any name that is null or contains the text null is replaced by the no_client_name
        // string.
        if(mDataSetList.get(position).getEmailSenderName() == null ||
                mDataSetList.get(position).getEmailSenderName().contains("null")) {
            name = context.getResources().getString(R.string.no_client_name);
        }
        holder.senderText.setText(name);
        
        // receiver
        holder.receiverText.setText(mDataSetList.get(position).getEmailReceiver());
        
        // A new listener is set on each bind so it captures this row's position; it passes that
        // position, not a count, to onSelectCount.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataSetList.get(position).setListCheck(!mDataSetList.get(position).isListCheck());
                listener.onSelectCount(position);
                notifyDataSetChanged();
            }
        });
        
        return convertView;
    }
    
    /**
     * Sets every item to isChecked and passes the list size to onSelectCount; it needs a list and
     * a listener already set.
     */
    public void setCheckList(boolean isChecked) {
        for(EmailDataSet data:mDataSetList) {
            data.setListCheck(isChecked);
        }
        listener.onSelectCount(mDataSetList.size());
        notifyDataSetChanged();
    }
    
    /**
     * Keeps the given list by reference, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public void setDataSetList(ArrayList<EmailDataSet> mDataSetList) {
        this.mDataSetList = mDataSetList;
        notifyDataSetChanged();
    }
    
    public void setListener(EmailListListener listener) {
        this.listener = listener;
    }
    
    private String formatDate(long time) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        // time is taken as seconds and multiplied by 1000 for Date's milliseconds; formatting uses
        // the default time zone.
        Date date = new Date(time * 1000);
        return simpleDate.format(date);
    }

    public static class ViewHolder {
        public LinearLayout rowLayout;
        public CheckBox checkBox;
        public TextView dateText;
        public MarqueeTextView senderText;
        public MarqueeTextView receiverText;
    }

    public String tag = EmailListAdapter.class.getSimpleName();
    public ArrayList<EmailDataSet> mDataSetList = null;
    public EmailListListener listener = null;
    public LayoutInflater inflater;
    public Context context;
}

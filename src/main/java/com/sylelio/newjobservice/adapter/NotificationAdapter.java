package com.sylelio.newjobservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelio.newjobservice.R;
import com.sylelio.newjobservice.model.NotificationPojo;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * RecyclerView adapter for notifications: the sender, the text and how long ago it was sent.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolderNotification> {
    String TAG = "NotificationAdapter";
    private List<NotificationPojo> list;
    Context context;

    /**
     * Created time must be yyyy-MM-dd HH:mm:ss, as for posts.
     */
    SimpleDateFormat createfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NotificationAdapter(List<NotificationPojo> listdata, Context context) {
        this.context = context;
        this.list = listdata;
    }

    @Override
    public ViewHolderNotification onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new ViewHolderNotification(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolderNotification vh, int position) {
        NotificationPojo model = list.get(position);
        vh.tvname.setText(model.getSender_name());
        vh.tvtext.setText(model.getNotification_text());
        try {
            vh.tvtime.setReferenceTime(createfmt.parse(model.getCreated_at()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolderNotification extends RecyclerView.ViewHolder {
        TextView tvname, tvtext;
        RelativeTimeTextView tvtime;

        public ViewHolderNotification(View itemView) {
            super(itemView);
            tvname = itemView.findViewById(R.id.tvname);
            tvtext = itemView.findViewById(R.id.tvtext);
            tvtime = itemView.findViewById(R.id.tvtime);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

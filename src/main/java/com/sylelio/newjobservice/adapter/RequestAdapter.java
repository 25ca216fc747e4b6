/*
 * Binds appointment requests into a RecyclerView. Each row shows the seeker's name and photo, the
 * appointment date and time reformatted for display, an optional note, and a status label coloured
 * by its value. Picasso fetches the photo from the server upload path and crops it square. Tapping
 * a row passes the record to RequestDetail through a static field and starts that screen for a
 * result from MainActivity, which the context must therefore be.
 */
package com.sylelio.newjobservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelio.newjobservice.MainActivity;
import com.sylelio.newjobservice.R;
import com.sylelio.newjobservice.RequestDetail;
import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.model.RequestPojo;
import com.sylelio.newjobservice.ui.CropSquareTransformation;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String TAG = "RequestAdapter";
    private List<RequestPojo> list;
    Context context;
    private static final int TYPE_ITEM = 1;
    /**
     * Date and time are joined with a space, so the input must match "yyyy-MM-dd HH:mm". dtfmt
     * shows day, short month name, year and a 12-hour clock with an AM/PM marker; for example,
     * 14:30 becomes 02:30 PM.
     */
    SimpleDateFormat defaultfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat dtfmt = new SimpleDateFormat("dd MMM yyyy, hh:mm a");

    public RequestAdapter(List<RequestPojo> listdata, Context context) {
        this.context = context;
        this.list = listdata;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.request_row, parent, false);
        return new ViewHolderPosts(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RequestPojo model = list.get(position);
        final ViewHolderPosts vh = (ViewHolderPosts) holder;

        vh.tvname.setText(model.getService_seeker_name());

        // A missing date or time becomes the word null inside this string, so parsing fails and
        // the catch branch blanks the time.
        String time = model.getAppointment_date() + " " + model.getAppointment_time();

        if (time != null && time.trim().length() > 0) {
            try {
                Date d = defaultfmt.parse(time);
                vh.tvtime.setText(dtfmt.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
                // Clearing the text keeps a recycled row from showing another request's time.
                vh.tvtime.setText("");
            }
        }

        String note = model.getNote();

        // Null and whitespace-only notes both hide the note view. The view is shown again
        // explicitly because rows are reused.
        if (note != null) {
            if (note.trim().length() > 0) {
                vh.tvnote.setVisibility(View.VISIBLE);
                vh.tvnote.setText(note);
            } else {
                vh.tvnote.setVisibility(View.GONE);
            }
        } else {
            vh.tvnote.setVisibility(View.GONE);
        }

        String imgpath = model.getService_seeker_photo();
        if (imgpath == null) {
            imgpath = "";
        }
        if (imgpath.trim().length() > 0) {
            // The stored photo value is a relative path appended to AppConst.imgurl, and the
            // result is cropped square before display.
            Picasso
                    .with(context)
                    .load(AppConst.imgurl + imgpath)
                    .transform(new CropSquareTransformation())
                    .into(vh.iv);
        } else {
            // A recycled row drops the previous request's photo and any load still running for it.
            Picasso.with(context).cancelRequest(vh.iv);
            vh.iv.setImageDrawable(null);
        }
        String status = model.getAppointment_status();
        // The status text is shown as received, and only its colour depends on the value. Pending
        // is blue and accepted is light green. Every other value, such as completed, reschedule or
        // cancelled, shares dark green.
        vh.tvstatus.setVisibility(View.VISIBLE);
        vh.tvstatus.setText(status);
        if (status.equals(AppConst.status_pending)) { // pending
            vh.tvstatus.setTextColor(context.getResources().getColor(android.R.color.holo_blue_bright));
        } else if (status.equals(AppConst.status_accept)) { // accepted
            vh.tvstatus.setTextColor(context.getResources().getColor(android.R.color.holo_green_light));
        } else {  // any other status
            vh.tvstatus.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
        }

        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, RequestDetail.class);
                // Set before the activity starts so RequestDetail can read the record. Request
                // code 201 separates this result from the 202 used by PostAdapter.
                RequestDetail.requestPojo = model;
                ((MainActivity) context).startActivityForResult(i, 201);
            }
        });
    }

    public class ViewHolderPosts extends RecyclerView.ViewHolder {
        TextView tvname, tvnote, tvstatus;
        RelativeTimeTextView tvtime;
        ImageView iv;
        LinearLayout ll;

        public ViewHolderPosts(View itemView) {
            super(itemView);
            tvname = itemView.findViewById(R.id.tvname);
            tvtime = itemView.findViewById(R.id.tvtime);
            tvnote = itemView.findViewById(R.id.tvnote);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            iv = itemView.findViewById(R.id.ivdoctor);
            ll = itemView.findViewById(R.id.llappointment);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as ids, so ids shift when the list changes.
        return pos;
    }

    @Override
    public int getItemViewType(int pos) {
        // This is the only type, so onCreateViewHolder ignores viewType.
        return TYPE_ITEM;
    }
}

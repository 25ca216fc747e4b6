/*
 * Binds PostPojo records into a RecyclerView with a single row type, showing title, description,
 * an optional post date and a relative creation time. Tapping a row hands the record to PostDetail
 * through a static field and starts that screen for a result from the hosting MainActivity. The
 * adapter must therefore be created with that activity as its context.
 */
package com.sylelio.newjobservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelio.newjobservice.MainActivity;
import com.sylelio.newjobservice.PostDetail;
import com.sylelio.newjobservice.R;
import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.model.PostPojo;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String TAG = "PostAdapter";
    private List<PostPojo> list;
    Context context;
    private static final int TYPE_ITEM = 1;

    /**
     * Parses the stored post date so that fmt can reorder its fields from year-month-day to
     * day-month-year for display.
     */
    SimpleDateFormat dtfmt = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");

    public PostAdapter(List<PostPojo> listdata, Context context) {
        this.context = context;
        this.list = listdata;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_row, parent, false);
        return new ViewHolderPosts(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PostPojo model = list.get(position);
        final ViewHolderPosts vh = (ViewHolderPosts) holder;

        vh.tvtitle.setText(model.getPost_title());
        vh.tvdesc.setText(model.getPost_description());
        try {
            // A null, blank or all-zero placeholder date hides the date line. Because rows are
            // reused, the view is made visible again explicitly when a real date is present.
            if (model.getPost_date() != null && model.getPost_date().trim().length() > 0
                    && !model.getPost_date().equals("0000-00-00")) {
                Date dt = dtfmt.parse(model.getPost_date());
                vh.tvdate.setText("Date: " + fmt.format(dt));
                vh.tvdate.setVisibility(View.VISIBLE);
            } else {
                vh.tvdate.setVisibility(View.GONE);
            }
            // created_at must include a time of day because its epoch milliseconds drive the
            // relative-time view. A parse failure here, or in the post date above, skips the rest
            // of the try block and leaves the views with their earlier values.
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(model.getCreated_at());
            vh.tvcreatetime.setReferenceTime(d.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        vh.llpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PostDetail.class);
                // The detail screen reads the record from this static field, so it is set before
                // the activity starts. Request code 202 separates this result from the 201 used by
                // RequestAdapter.
                PostDetail.postData = model;
                ((MainActivity) context).startActivityForResult(i, 202);
            }
        });
    }

    public class ViewHolderPosts extends RecyclerView.ViewHolder {
        TextView tvtitle, tvdesc, tvdate;
        RelativeTimeTextView tvcreatetime;
        LinearLayout llpost;

        public ViewHolderPosts(View itemView) {
            super(itemView);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvdesc = itemView.findViewById(R.id.tvdesc);
            tvdate = itemView.findViewById(R.id.tvdate);
            tvcreatetime = itemView.findViewById(R.id.tvtime);
            // Each new holder loads the typeface from assets again through AppConst.font_regular.
            tvcreatetime.setTypeface(AppConst.font_regular(context));
            llpost = itemView.findViewById(R.id.llpost);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as ids, so an item's id changes when items are inserted or removed
        // before it.
        return pos;
    }

    @Override
    public int getItemViewType(int pos) {
        // This is the only type, which is why onCreateViewHolder ignores viewType.
        return TYPE_ITEM;
    }
}

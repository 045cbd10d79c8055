/*
 * Shows products in a RecyclerView, each row with a title cut to 26 characters and an expiry
 * month/year line, in the same joblist_row_item layout as the other list adapters. There is no
 * search: filteredJobs is set to the constructor's list and nothing here reassigns it, so count,
 * binding and clicks always read that list. A tap on a row passes the product under it to the
 * OnJobClickListener.
 */
package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Product;

import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter {
    private List<Product> jobs;
    /**
     * Holds the same list object as jobs; changes made to that list by its owner show up here only
     * after the owner notifies the adapter.
     */
    private List<Product> filteredJobs;
    private OnJobClickListener listener;
    private Context context;

    public JobListAdapter(Context context, List<Product> jobs, OnJobClickListener listener){
        this.context = context;
        this.listener = listener;
        this.jobs = jobs;
        this.filteredJobs = jobs;
    }

    @Override
    public int getItemCount() {
        return filteredJobs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createJobViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindJobViewHolder((JobViewHolder) holder, position);
    }

    public void bindJobViewHolder(JobViewHolder holder, int position) {
        Product job = filteredJobs.get(position);
        String title = job.getTitle();
        // A 40-character title is shown as its first 26 characters plus "..", 28 in all; titles of
        // 26 or fewer characters are unchanged.
        if (title.length() > 26)
            title = title.substring(0, 26) + "..";
        holder.titleText.setText(title);
        // The expiry text is written into the view found by txtNoOfPost, the second text field of
        // the row layout.
        holder.postsText.setText("Expiry Date: " + job.getExpiryMonth() + "/" + job.getExpiryYear());
    }

    public JobViewHolder createJobViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.joblist_row_item, parent, false);
        return new JobViewHolder(itemView);
    }

    public interface OnJobClickListener{
        void onJobClick(Product job);
    }

    public class JobViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView postsText;
        public JobViewHolder(View view){
            super(view);
            titleText = (TextView)view.findViewById(R.id.txtJobTitle);
            postsText = (TextView)view.findViewById(R.id.txtNoOfPost);
            // Set once when the holder is created; the product is looked up by the holder's
            // adapter position at click time, so recycled rows report their current item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onJobClick(filteredJobs.get(getAdapterPosition()));
                }
            });
        }
    }
}

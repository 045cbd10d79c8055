/*
 * Shows jobs in a RecyclerView, each row giving the full title and the number of posts. The list
 * passed to the constructor is kept in both summaries and filteredSummaries, and nothing here
 * narrows it, so count, binding and clicks all read that same list. Rows reuse the
 * joblist_row_item layout, and a tap passes the job under the row to the OnSummaryClickListener.
 */
package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Job;

import java.util.List;

/**
 * This Class provides  Job Posts List into RecyclerView
 *
 */
public class JobSummaryAdapter extends RecyclerView.Adapter {
    private List<Job> summaries;
    /**
     * Same list object as summaries; nothing here reassigns it.
     */
    private List<Job> filteredSummaries;
    private OnSummaryClickListener listener;
    private Context context;

    public JobSummaryAdapter(Context context, List<Job> summaries, OnSummaryClickListener listener){
        this.context = context;
        this.listener = listener;
        this.summaries = summaries;
        this.filteredSummaries = summaries;
    }

    @Override
    public int getItemCount() {
        return filteredSummaries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSummaryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSummaryViewHolder((SummaryViewHolder) holder, position);
    }

    public void bindSummaryViewHolder(SummaryViewHolder holder, int position) {
        Job summary = filteredSummaries.get(position);
        // Unlike the other job adapters, the title is shown whole with no 26-character cut.
        holder.titleText.setText(summary.getTitle());
        // The count is appended to a fixed label, so a job with 5 posts reads "No of post: 5".
        holder.countText.setText("No of post: "+summary.getNoOfPost());
    }

    public SummaryViewHolder createSummaryViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context with attachToRoot false so RecyclerView attaches the
        // row itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.joblist_row_item, parent, false);
        return new SummaryViewHolder(itemView);
    }

    public interface OnSummaryClickListener{
        void onSummaryClick(Job summary);
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView countText;
        public SummaryViewHolder(View view){
            super(view);
            titleText = (TextView)view.findViewById(R.id.txtJobTitle);
            countText = (TextView)view.findViewById(R.id.txtNoOfPost);
            // The job is taken from filteredSummaries at the holder's adapter position when the
            // tap happens, not when the holder was made.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSummaryClick(filteredSummaries.get(getAdapterPosition()));
                }
            });
        }
    }
}

/*
 * Lists offers in a RecyclerView with a shortened title and an expiry line, and can narrow them by
 * a title search. jobs keeps the full list and filteredJobs the list on screen; item count,
 * binding and clicks all read filteredJobs, so once a filter result is published every position
 * refers to the filtered list. getFilter returns a Filter whose performFiltering builds the
 * matching list and whose publishResults swaps it in and refreshes the whole list. A tap on a row
 * passes the offer under it to the OnExpiringJobClickListener.
 */
package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Offer;

import java.util.ArrayList;
import java.util.List;

public class ExpiringJobAdapter extends RecyclerView.Adapter  implements Filterable {
    private List<Offer> jobs;
    /**
     * Starts as the same list object as jobs and is replaced only in publishResults.
     */
    private List<Offer> filteredJobs;
    private OnExpiringJobClickListener listener;
    private Context context;

    public ExpiringJobAdapter(Context context, List<Offer> jobs, OnExpiringJobClickListener listener){
        this.context = context;
        this.listener = listener;
        this.jobs = jobs;
        // Both fields share one reference until the first filter publishes, so the full list is
        // shown before any search.
        this.filteredJobs = jobs;
    }

    @Override
    public int getItemCount() {
        return filteredJobs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExpiringJobViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpiringJobViewHolder((ExpiringJobViewHolder) holder, position);
    }

    public void bindExpiringJobViewHolder(ExpiringJobViewHolder holder, int position) {
        Offer job = filteredJobs.get(position);
        String title = job.getTitle();
        // A title over 26 characters keeps its first 26 and gains "..", so a 30-character title
        // appears as 28 characters; 26 or fewer are shown whole.
        if (title.length() > 26)
            title = title.substring(0, 26) + "..";
        holder.titleText.setText(title);
        // Month and year are joined with a slash after the label, with no padding of either
        // number.
        holder.expiryText.setText("Expiry Date: " + job.getExpiryMonth() + "/" + job.getExpiryYear());
    }

    public ExpiringJobViewHolder createExpiringJobViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.joblist_row_item, parent, false);
        return new ExpiringJobViewHolder(itemView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on the filter's worker thread: the shown list is only replaced in
                // publishResults. An empty query restores the full list of offers.
                List<Offer> shown;
                if (charString.isEmpty()) {
                    shown = jobs;
                } else {
                    List<Offer> filteredList = new ArrayList<>();
                    for (Offer row : jobs) {
                        // Title and query are both lower-cased, so a query "NUR" matches a title
                        // containing "nurse" anywhere in it.
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // For a non-empty query the value is the ArrayList built above; for an empty query
                // it is the list given to the constructor, so that list must be an ArrayList for
                // this cast to succeed.
                filteredJobs = (ArrayList<Offer>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnExpiringJobClickListener{
        void onExpiringJobClick(Offer job);
    }

    public class ExpiringJobViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView expiryText;
        public ExpiringJobViewHolder(View view){
            super(view);
            // The expiry text goes into the txtNoOfPost view of joblist_row_item.
            titleText = (TextView)view.findViewById(R.id.txtJobTitle);
            expiryText = (TextView)view.findViewById(R.id.txtNoOfPost);
            // The listener is set once per holder, and the position is read at click time, so a
            // recycled holder reports the offer it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onExpiringJobClick(filteredJobs.get(getAdapterPosition()));
                }
            });
        }
    }
}

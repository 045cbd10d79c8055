/*
 * Shows Division entries as rows of the layoutblocklist layout, reusing the same row ids as the
 * company list: a shortened division name, an enable toggle and a hidden arrow. RecyclerView's
 * create and bind callbacks delegate to inflateViewHolder and bindItem. A row tap reports the
 * division name to the JobListener. A toggle tap reports the division id as a string, together
 * with the new checked state. items and displayedItems are the same list object, set in the
 * constructor and never reassigned here.
 */
package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Division;

import java.util.List;

public class JobAdapter extends RecyclerView.Adapter{

    private List<Division> items;
    private List<Division> displayedItems;
    private Context context;
    private JobListener listener;

    public JobAdapter(Context context, List<Division> items, JobListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.displayedItems = items;
    }

    public void bindItem(JobViewHolder holder, int position){
        String jobTitle = displayedItems.get(position).getDivisionName();
        // Titles longer than 17 characters are cut to 16 plus "..", for example "Pharmaceutical
        // Sales" (20 characters) becomes "Pharmaceutical S..".
        if(jobTitle.length() > 17){
            jobTitle = jobTitle.substring(0, 16) + "..";
        }
        holder.titleView.setText(jobTitle);
        // Setting the checked state on every bind makes a recycled row show its new division's
        // state rather than the one it last displayed.
        holder.enableToggle.setChecked(items.get(position).getIsActive());
        holder.arrowView.setVisibility(View.INVISIBLE);
    }

    public JobViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layoutblocklist, parent, false);
        return new JobViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((JobViewHolder) holder, position);
    }

    public interface JobListener {
        void onJobClick(String divisionName);
        void onJobToggle(String divisionId, boolean activeState);
    }

    public class JobViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ToggleButton enableToggle;
        public TextView arrowView;

        public JobViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.txtJobTitle);
            enableToggle = (ToggleButton) itemView.findViewById(R.id.btnEnableJob);
            arrowView = (TextView) itemView.findViewById(R.id.imgArrow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed division name is passed.
                    listener.onJobClick(displayedItems.get(getAdapterPosition())
                    .getDivisionName().trim());
                }
            });

            enableToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appending "" turns the division id into its string form, since onJobToggle
                    // takes a String; the toggle has already flipped when this runs, so isChecked
                    // is the new state.
                    listener.onJobToggle(displayedItems.get(getAdapterPosition()).getDivisionId() + "", enableToggle.isChecked());
                }
            });
        }
    }
}

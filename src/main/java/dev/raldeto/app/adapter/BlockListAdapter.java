/*
 * Shows a list of CompanyInfo entries as rows of the layoutblocklist layout. Each row has a
 * shortened name, an on/off toggle and a hidden arrow. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to inflateViewHolder and bindItem. Row taps and toggle taps go
 * to the BlockListListener with the company name trimmed. The items and displayedItems fields
 * point to the same list object, set in the constructor, and nothing here reassigns either one.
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
import dev.raldeto.app.model.CompanyInfo;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter{

    private List<CompanyInfo> items;
    /**
     * Supplies the row count, the shown name and the click data; it starts as the very list held
     * in items.
     */
    private List<CompanyInfo> displayedItems;
    private Context context;
    private BlockListListener listener;

    public BlockListAdapter(Context context, List<CompanyInfo> items, BlockListListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.displayedItems = items;
    }

    public void bindItem(BlockViewHolder holder, int position){
        String companyName = displayedItems.get(position).getCompanyName();
        // Names over 17 characters keep their first 16 and gain "..", so a 20-character name is
        // shown as 18 characters; names of 17 or fewer are shown whole.
        if(companyName.length() > 17){
            companyName = companyName.substring(0, 16) + "..";
        }
        holder.nameView.setText(companyName);
        holder.toggleButton.setChecked(items.get(position).getIsActive());
        // INVISIBLE hides the arrow but keeps its space in the row layout.
        holder.arrowView.setVisibility(View.INVISIBLE);


    }

    public BlockViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layoutblocklist, parent, false);
        return new BlockViewHolder(itemView);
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
        bindItem((BlockViewHolder) holder, position);
    }

    public interface BlockListListener {
        void onItemClick(String companyName, int id);
        void onItemToggle(String companyName, boolean activeState);
    }

    public class BlockViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ToggleButton toggleButton;
        public TextView arrowView;

        public BlockViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txtJobTitle);
            toggleButton = (ToggleButton) itemView.findViewById(R.id.btnEnableJob);
            arrowView = (TextView) itemView.findViewById(R.id.imgArrow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place in the adapter, used to
                    // look up the CompanyInfo; the listener gets its trimmed name and its division
                    // count as the id argument.
                    listener.onItemClick(displayedItems.get(getAdapterPosition())
                    .getCompanyName().trim(), displayedItems.get(getAdapterPosition()).getDivisionCount());
                }
            });

            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle has already flipped when its click listener runs, so isChecked
                    // reports the new state.
                    listener.onItemToggle(displayedItems.get(getAdapterPosition()).getCompanyName().trim(),
                            toggleButton.isChecked());
                }
            });
        }
    }
}

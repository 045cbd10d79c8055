/*
 * Lists suppliers in a RecyclerView with firm name, area and a round thumbnail, and can narrow
 * them by a firm-name search. suppliers keeps the full list and filteredSuppliers the list on
 * screen; count, binding and clicks all read filteredSuppliers, so after a filter publishes every
 * position refers to the filtered list. getFilter returns a Filter whose performFiltering computes
 * matches and whose publishResults swaps them in and refreshes all rows. A tap on a row passes the
 * supplier under it to the OnSupplierClickListener.
 */
package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dev.raldeto.app.R;
import dev.raldeto.app.model.FirmDetail;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter2 extends RecyclerView.Adapter  implements Filterable {
    private List<FirmDetail> suppliers;
    /**
     * Starts as the same list object as suppliers and is replaced only when a filter result is
     * published.
     */
    private List<FirmDetail> filteredSuppliers;
    private OnSupplierClickListener listener;
    private Context context;

    public SupplierAdapter2(Context context, List<FirmDetail> suppliers, OnSupplierClickListener listener){
        this.context = context;
        this.listener = listener;
        this.suppliers = suppliers;
        // Sharing one reference means the full list shows until the first search.
        this.filteredSuppliers = suppliers;
    }

    @Override
    public int getItemCount() {
        return filteredSuppliers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSupplierViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSupplierViewHolder((SupplierViewHolder) holder, position);
    }

    public void bindSupplierViewHolder(SupplierViewHolder holder, int position) {
        FirmDetail supplier = filteredSuppliers.get(position);
        holder.nameText.setText(supplier.getFirmName());
        // The area text is written into the view held as phoneText, which is the row's phone view.
        holder.phoneText.setText(supplier.getArea());
        // Glide loads the image URL through the adapter's context, crops it to a circle and places
        // it in the thumbnail, replacing whatever a recycled holder showed before.
        Glide.with(context).load(supplier.getImageUrl()).apply(RequestOptions.circleCropTransform()).into(holder.thumbnail);
    }

    public SupplierViewHolder createSupplierViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.supplier_row_item, parent, false);
        return new SupplierViewHolder(itemView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on the filter's worker thread: the shown list is only replaced in
                // publishResults. An empty query restores the full supplier list.
                List<FirmDetail> shown;
                if (charString.isEmpty()) {
                    shown = suppliers;
                } else {
                    List<FirmDetail> filteredList = new ArrayList<>();
                    for (FirmDetail row : suppliers) {
                        // match on firm name
                        if (row.getFirmName().toLowerCase().contains(charString.toLowerCase()) || row.getFirmName().contains(charSequence)) {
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
                // A non-empty query yields the ArrayList built above; an empty one yields the
                // constructor's list, so that list must be an ArrayList for this cast to succeed.
                filteredSuppliers = (ArrayList<FirmDetail>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnSupplierClickListener{
        void onSupplierClick(FirmDetail supplier);
    }

    public class SupplierViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public ImageView thumbnail;
        public SupplierViewHolder(View view){
            super(view);
            nameText = (TextView)view.findViewById(R.id.name);
            phoneText = (TextView)view.findViewById(R.id.phone);
            // The thumbnail ImageView is found once here and reused for every supplier the holder
            // is bound to.
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            // The supplier is read from filteredSuppliers at click time, so after a search the tap
            // reports the filtered row, not the row at that index in the full list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSupplierClick(filteredSuppliers.get(getAdapterPosition()));
                }
            });
        }
    }
}

/*
 * Shows ProductSummary entries as rows with the company name and a circle-cropped image loaded by
 * Glide, and filters them by a search text. items holds the full list and displayedItems the part
 * being shown; both start as the same list. The Filter from getFilter builds a result from items
 * on each query and swaps it into displayedItems in publishResults. After that swap, every count,
 * bind and click reads the filtered list. A row tap hands the listener the ProductSummary at that
 * position in the shown list.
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
import dev.raldeto.app.model.ProductSummary;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter extends RecyclerView.Adapter implements Filterable{

    /**
     * Full, unfiltered list; every filter pass starts from it, so narrowing and then widening a
     * query brings rows back.
     */
    private List<ProductSummary> items;
    private List<ProductSummary> displayedItems;
    private Context context;
    private SupplierListener listener;

    public SupplierAdapter(Context context, List<ProductSummary> items, SupplierListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.displayedItems = items;
    }

    public void bindItem(SupplierViewHolder holder, int position){
        ProductSummary productSummary = displayedItems.get(position);

        holder.nameView.setText(productSummary.getCompanyName());
        // Glide loads the image at getImageUrl asynchronously, crops it to a circle and sets it on
        // the thumbnail, replacing any earlier request for that view when the holder is reused.
        Glide.with(context).load(productSummary.getImageUrl())
                .apply(RequestOptions.circleCropTransform()).into(holder.thumbnailView);
    }

    public SupplierViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.supplier_row_item, parent, false);
        return new SupplierViewHolder(itemView);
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
        bindItem((SupplierViewHolder) holder, position);
    }

    public interface SupplierListener {
        void onSupplierClick(ProductSummary productSummary);
    }

    public class SupplierViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView phoneView;
        public ImageView thumbnailView;

        public SupplierViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            phoneView = (TextView) itemView.findViewById(R.id.phone);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position indexes displayedItems, so after filtering the listener
                    // receives the item shown in that row, not the one at the same index of the
                    // full list.
                    listener.onSupplierClick(displayedItems.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();

                List<ProductSummary> shown;
                // An empty query shows the full list again, as the very same list object.
                if (charString.isEmpty()) {

                    shown = items;
                } else {

                    List<ProductSummary> filteredList = new ArrayList<>();

                    // Only the company-name test lowercases both sides; the detail test uses the
                    // query as typed, so the query "Ab" matches company "LABS" and detail "Abacus"
                    // but not detail "abacus".
                    for (ProductSummary summary : items) {

                        // match on the company name (case-insensitive) or on the detail text
                        if (summary.getCompanyName().toLowerCase().contains(charString.toLowerCase()) || summary.getDetail().contains(charSequence)) {

                            filteredList.add(summary);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // Android runs performFiltering on a worker thread, so the shown list is only
                // replaced in publishResults, on the UI thread, right before the refresh.
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // values is the list built in performFiltering, either items itself or a new
                // ArrayList of the matches.
                displayedItems = (ArrayList<ProductSummary>) filterResults.values;

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }
}

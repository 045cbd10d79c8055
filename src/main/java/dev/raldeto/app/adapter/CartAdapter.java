/*
 * Lists Medicine rows as cart entries from the item_cart layout, showing company, medicine name,
 * quantity and packing, with a delete icon on each row. A delete tap first removes the entry from
 * the Room table through the medicine DAO on MainActivity.database. It then drops the entry from
 * the in-memory list via removeItem, which tells RecyclerView which rows moved. The adapter
 * changes the list it was given in place, so the caller's list loses the item too.
 */
package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.raldeto.app.R;
import dev.raldeto.app.data.Medicine;
import dev.raldeto.app.ui_activities.MainActivity;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter {


    List<Medicine> items;
    Context context;


    public CartAdapter(List<Medicine> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The delete listener is set again on every bind, replacing the one from the holder's previous
     * bind, and it uses the position passed in here.
     */
    public void bindItem(final CartViewHolder holder, final int position) {
        holder.companyNameView.setText(items.get(position).getCompanyName());
        holder.medicineNameView.setText(items.get(position).getMedicineName());
        holder.quantityView.setText(items.get(position).getMedicineQuantity());
        holder.packingView.setText(items.get(position).getMedicinePacking());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The DAO deletes by the entity's autoGenerate key, so the row goes only if this
                // Medicine carries the key read from the table, as findByFirmName fills it.
                MainActivity.database.medicineDao().delete(items.get(position));
                removeItem(position);
            }
        });
    }

    public CartViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new CartViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CartViewHolder) holder, position);
    }

    class CartViewHolder extends RecyclerView.ViewHolder {

        TextView companyNameView;
        TextView medicineNameView;
        TextView quantityView;
        TextView packingView;
        ImageView deleteButton;

        public CartViewHolder(View itemView) {
            super(itemView);

            companyNameView = itemView.findViewById(R.id.txt_company_name);
            medicineNameView = itemView.findViewById(R.id.txt_medicine_name);
            quantityView = itemView.findViewById(R.id.txt_quantity);
            packingView = itemView.findViewById(R.id.txt_packing);
            deleteButton = itemView.findViewById(R.id.img_delete_cart_item);

        }
    }


    /**
     * Removes the entry at index from the list; an index outside the list throws
     * IndexOutOfBoundsException before any notify call.
     */
    public void removeItem(int index) {
        items.remove(index);
        // notify the removal and refresh the rows from the removed position on
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, items.size());
    }
}

/*
 * Lists medicines in a RecyclerView with medicine name, company name and a round thumbnail, and
 * can narrow them by a search over either name. users keeps the full list and filteredUsers the
 * list on screen; count, binding and clicks all read filteredUsers, so after a filter publishes
 * every position refers to the filtered list. getFilter returns a Filter whose performFiltering
 * computes matches and whose publishResults swaps them in and refreshes all rows. A tap on a row
 * passes the medicine under it to the OnUserClickListener.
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
import dev.raldeto.app.model.Medicine;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter  implements Filterable {
    private List<Medicine> users;
    /**
     * Same list object as users until publishResults replaces it with a filter result.
     */
    private List<Medicine> filteredUsers;
    private OnUserClickListener listener;
    private Context context;

    public UserListAdapter(Context context, List<Medicine> users, OnUserClickListener listener){
        this.context = context;
        this.listener = listener;
        this.users = users;
        this.filteredUsers = users;
    }

    @Override
    public int getItemCount() {
        return filteredUsers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUserViewHolder((UserViewHolder) holder, position);
    }

    public void bindUserViewHolder(UserViewHolder holder, int position) {
        Medicine user = filteredUsers.get(position);
        holder.nameText.setText(user.getMedicineName());
        // The company name is written into the view held as phoneText, found by the phone id.
        holder.phoneText.setText(user.getCompanyName());
        // Glide loads by URL with the adapter's context and crops to a circle, replacing any image
        // a recycled holder was showing.
        Glide.with(context).load(user.getImageUrl()).apply(RequestOptions.circleCropTransform()).into(holder.thumbnail);
    }

    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.user_row_item, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on the filter's worker thread: the shown list is only replaced in
                // publishResults. An empty query restores the full list instead of matching nothing.
                List<Medicine> shown;
                if (charString.isEmpty()) {
                    shown = users;
                } else {
                    List<Medicine> filteredList = new ArrayList<>();
                    for (Medicine row : users) {
                        // match on medicine name (case-insensitive) or company name
                        if (row.getMedicineName().toLowerCase().contains(charString.toLowerCase()) || row.getCompanyName().contains(charSequence)) {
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
                // A non-empty query gives the ArrayList built above; an empty one gives the
                // constructor's list, which must then be an ArrayList for this cast to succeed.
                filteredUsers = (ArrayList<Medicine>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnUserClickListener{
        void onUserClick(Medicine user);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public ImageView thumbnail;
        public UserViewHolder(View view){
            super(view);
            // The medicine name goes into the name view and the company name into the phone view
            // of user_row_item.
            nameText = (TextView)view.findViewById(R.id.name);
            phoneText = (TextView)view.findViewById(R.id.phone);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            // Set once per holder; the medicine is read from filteredUsers at the holder's current
            // adapter position when tapped, so recycled or filtered rows report the item they
            // show.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUserClick(filteredUsers.get(getAdapterPosition()));
                }
            });
        }
    }
}

/*
 * Shows notifications in a RecyclerView, each row with a title and a message. The constructor's
 * list is kept in both notifications and filteredNotifications and nothing here narrows it, so
 * count, binding and clicks all read that one list. A tap on a row passes the notification under
 * it to the OnNotificationClickListener.
 */
package dev.raldeto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {
    private List<Notification> notifications;
    /**
     * Same list object as notifications; nothing here reassigns it.
     */
    private List<Notification> filteredNotifications;
    private OnNotificationClickListener listener;
    private Context context;

    public NotificationAdapter(Context context, List<Notification> notifications, OnNotificationClickListener listener){
        this.context = context;
        this.listener = listener;
        this.notifications = notifications;
        this.filteredNotifications = notifications;
    }

    @Override
    public int getItemCount() {
        return filteredNotifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNotificationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotificationViewHolder((NotificationViewHolder) holder, position);
    }

    public void bindNotificationViewHolder(NotificationViewHolder holder, int position) {
        Notification notification = filteredNotifications.get(position);
        holder.titleText.setText(notification.getTitle());
        // Title and message are shown whole, with no truncation.
        holder.messageText.setText(notification.getMessage());
    }

    public NotificationViewHolder createNotificationViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.notification_row_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    public interface OnNotificationClickListener{
        void onNotificationClick(Notification notification);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView messageText;
        public NotificationViewHolder(View view){
            super(view);
            // The title goes into the view with id name and the message into the view with id
            // phone.
            titleText = (TextView)view.findViewById(R.id.name);
            messageText = (TextView)view.findViewById(R.id.phone);
            // Set once per holder; the notification is looked up by adapter position at click
            // time, so a recycled holder reports the row it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onNotificationClick(filteredNotifications.get(getAdapterPosition()));
                }
            });
        }
    }
}

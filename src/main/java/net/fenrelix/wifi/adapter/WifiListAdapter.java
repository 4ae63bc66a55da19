/*
 * Holds its own copy of the scan results and binds each one to an item_wifi row; replace swaps the
 * whole list and redraws every row. Click listeners are attached once per holder. They report the
 * holder's current adapter position to the ItemListener, and callers read the ScanResult back with
 * getItem. currentWifiSsid is read only when a row is bound.
 */
package net.fenrelix.wifi.adapter;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrelix.wifi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of scanned networks: the SSID, a mark on the connected one, the signal in dBm and a "more"
 * button.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.Holder> {

    public interface ItemListener {
        void onItemClick(View v, int position);

        void onItemMoreClick(View v, int position);
    }

    /**
     * The connected network's SSID; its row is marked.
     */
    public String currentWifiSsid;
    /**
     * The adapter owns this list: replace copies the caller's items into it, so later changes to
     * the caller's list do not show.
     */
    private final List<ScanResult> mItems = new ArrayList<>();
    private ItemListener mItemListener;

    public void setItemListener(ItemListener itemListener) {
        mItemListener = itemListener;
    }

    public ScanResult getItem(int position) {
        return mItems.get(position);
    }

    /**
     * notifyDataSetChanged rebinds every row, which is also when a new currentWifiSsid takes
     * effect.
     */
    public void replace(List<ScanResult> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi, parent, false));
        // The listener must be set before a row is tapped. The position is read at click time, so
        // it stays right after the list changes; it is NO_POSITION (-1) while the holder is not
        // bound.
        holder.itemView.setOnClickListener(v -> mItemListener.onItemClick(v, holder.getBindingAdapterPosition()));
        holder.more.setOnClickListener(v -> mItemListener.onItemMoreClick(v, holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScanResult item = mItems.get(position);
        holder.name.setText(item.SSID);
        // The level is the signal strength in dBm, so -60 shows as "-60 dBm".
        holder.level.setText(item.level + " dBm");
        // A null currentWifiSsid marks no row, because equals on a non-null SSID returns false for
        // null.
        holder.connected.setVisibility(item.SSID.equals(currentWifiSsid) ? View.VISIBLE : View.GONE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView level;
        final View connected;
        final View more;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.wifi_item_name);
            level = itemView.findViewById(R.id.wifi_item_level);
            connected = itemView.findViewById(R.id.wifi_item_connected);
            more = itemView.findViewById(R.id.wifi_item_more);
        }
    }
}

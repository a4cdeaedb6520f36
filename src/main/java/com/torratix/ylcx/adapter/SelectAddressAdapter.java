/*
 * Lists address suggestions in a RecyclerView and reports a tapped row to one listener. submitList
 * copies the given entries into the adapter's own list and redraws every row. Each bound row shows
 * the suggestion's key above its city and district. Its click handler looks up the row's current
 * position only when the row is tapped.
 */
package com.torratix.ylcx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.torratix.ylcx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择起终点地址适配器: a suggestion's name, with its city and district under it.
 */
public class SelectAddressAdapter extends RecyclerView.Adapter<SelectAddressAdapter.ViewHolder> {
    public interface ItemListener {
        void onItemClick(SuggestionResult.SuggestionInfo info, int position);
    }

    /**
     * The adapter owns this list: later changes to a list passed to submitList do not reach it,
     * and a null list fails in addAll.
     */
    private final List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
    private ItemListener itemListener;

    public void submitList(List<SuggestionResult.SuggestionInfo> list) {
        infos.clear();
        infos.addAll(list);
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SuggestionResult.SuggestionInfo info = infos.get(position);
        holder.tvKey.setText(info.getKey());
        // With no city the line is empty; otherwise city and district are joined by a space, e.g.
        // "广州市" and "海珠区" give "广州市 海珠区".
        holder.tvCity.setText(info.getCity() == null ? "" : info.getCity() + " " + info.getDistrict());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at binding, since rows can
            // move after a new list; NO_POSITION means the row is leaving, and the tap is dropped.
            int p = holder.getAdapterPosition();
            if (itemListener != null && p != RecyclerView.NO_POSITION) {
                itemListener.onItemClick(infos.get(p), p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvKey;
        final TextView tvCity;

        ViewHolder(View itemView) {
            super(itemView);
            tvKey = itemView.findViewById(R.id.tvKey);
            tvCity = itemView.findViewById(R.id.tvCity);
        }
    }
}

/*
 * RecyclerView adapter for the first-level catalog that highlights one entry by its id. The
 * selected id is set either from outside with setCurrSelectId or from the clicked row. Both paths
 * redraw the whole list, so the old highlight is cleared and the new one drawn. On a click the
 * highlight moves before the listener runs. The list is held by reference, so a caller that
 * changes it must notify the adapter itself.
 */
package com.torronex.chinaphysics.compound.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.http.entity.catalog.CatalogInfo;

import java.util.List;

/**
 * 一级目录：显示名称，选中项高亮；点击后高亮移到该项并回调 itemClick(CatalogInfo, 行View)
 */
public class FirstCatalogAdapter extends RecyclerView.Adapter<FirstCatalogAdapter.CatalogHolder> {

    private final Context mContext;
    private final List<CatalogInfo> mList;
    /**
     * Compared with equals against CatalogInfo.getId(). Null means no row is highlighted.
     */
    private String mCurrSelectId;
    private BiItemClickListener mItemClickListener;

    public FirstCatalogAdapter(Context context, List<CatalogInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 设置高亮的目录id
     */
    public void setCurrSelectId(String id) {
        mCurrSelectId = id;
        // Full refresh, because the previously highlighted position isn't tracked and both the old
        // and the new row must redraw.
        notifyDataSetChanged();
    }

    public void setItemClickListener(BiItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public CatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_first_catalog, parent, false);
        return new CatalogHolder(view);
    }

    @Override
    public void onBindViewHolder(CatalogHolder holder, int position) {
        final CatalogInfo info = mList.get(position);
        holder.tvName.setText(info.getName() == null ? "" : info.getName());
        // Selection is decided on each bind from the id, not from the position, so it follows the
        // entry if the list is reordered. Entries sharing an id are all highlighted.
        boolean selected = mCurrSelectId != null && mCurrSelectId.equals(info.getId());
        // Sets the view's selected state as well as the explicit background and text colours
        // below, so selector drawables in the row layout stay in step.
        holder.itemView.setSelected(selected);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,
                selected ? R.color.ui_catalog_selected_bg : R.color.ui_catalog_first_bg));
        holder.tvName.setTextColor(ContextCompat.getColor(mContext,
                selected ? R.color.ui_catalog_selected_text : R.color.ui_catalog_text));
        // A new listener is attached on each bind and captures this row's entry, so a recycled
        // view never reports the entry it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before the listener is called, so a listener that reads or
                // rebinds the list already sees the new highlight.
                mCurrSelectId = info.getId();
                notifyDataSetChanged();
                if (mItemClickListener != null) {
                    mItemClickListener.itemClick(info, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    static class CatalogHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        CatalogHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_first_catalog_name);
        }
    }
}

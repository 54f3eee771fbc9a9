/*
 * Second-level catalog adapter: shows each entry's name (empty text for a null name) and reports
 * row clicks with the entry and the row view. Unlike the first-level list it keeps no selection.
 * The list is held by reference, so the page changes its contents in place and then notifies the
 * adapter; the adapter can't be handed a new list object.
 */
package com.torronex.chinaphysics.compound.adapter;

import android.content.Context;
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
 * 二级目录：显示名称，点击回调 itemClick(CatalogInfo, 行View)。列表按引用保存，由页面原地刷新。
 */
public class SecondCatalogAdapter extends RecyclerView.Adapter<SecondCatalogAdapter.CatalogHolder> {

    private final Context mContext;
    private final List<CatalogInfo> mList;
    private BiItemClickListener mItemClickListener;

    public SecondCatalogAdapter(Context context, List<CatalogInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setItemClickListener(BiItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public CatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_second_catalog, parent, false);
        return new CatalogHolder(view);
    }

    @Override
    public void onBindViewHolder(CatalogHolder holder, int position) {
        final CatalogInfo info = mList.get(position);
        holder.tvName.setText(info.getName() == null ? "" : info.getName());
        // Rebinding the listener on each bind ties the click to the entry this recycled row
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time; with none set, clicks are ignored.
                if (mItemClickListener != null) {
                    mItemClickListener.itemClick(info, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class CatalogHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        CatalogHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_second_catalog_name);
        }
    }
}

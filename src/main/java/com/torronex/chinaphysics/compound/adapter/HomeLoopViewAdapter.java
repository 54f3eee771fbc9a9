/*
 * Banner adapter. Each bind loads the entry's app banner image with Glide into the page's image
 * view, and a click on the image passes the entry and that image view to the listener. The image
 * address is MyApplication's base URL with getBannerimg_app() appended directly; no separator is
 * added. The default image shows while loading and when loading fails.
 */
package com.torronex.chinaphysics.compound.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.http.entity.loop.LoopInfo;

import java.util.List;

/**
 * 首页轮播图适配器：每页一张全尺寸图片，点击回调 itemClick(LoopInfo, 图片View)。
 * 列表按引用保存（即页面的数据源）。
 */
public class HomeLoopViewAdapter extends RecyclerView.Adapter<HomeLoopViewAdapter.LoopHolder> {

    private final Context mContext;
    private final List<LoopInfo> mList;
    private BiItemClickListener mClickListener;

    public HomeLoopViewAdapter(Context context, List<LoopInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Read when the click happens, so the listener can be set or replaced after binding. A null
     * listener makes clicks do nothing.
     */
    public void setClickListener(BiItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public LoopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_loop, parent, false);
        return new LoopHolder(view);
    }

    @Override
    public void onBindViewHolder(LoopHolder holder, int position) {
        final LoopInfo info = mList.get(position);
        // Example: base "B" and relative path "p/a.jpg" give "Bp/a.jpg", so stored paths must
        // carry any separator they need.
        Glide.with(mContext)
                .load(MyApplication.getBaseImgUrl() + info.getBannerimg_app())
                .placeholder(R.mipmap.img_default)
                .error(R.mipmap.img_default)
                .into(holder.ivLoop);
        // The listener sits on the image view, not on the row, so the view handed on is the
        // ImageView. It is rebound on each bind to capture the current entry.
        holder.ivLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.itemClick(info, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages.
        return mList == null ? 0 : mList.size();
    }

    static class LoopHolder extends RecyclerView.ViewHolder {
        ImageView ivLoop;

        LoopHolder(View itemView) {
            super(itemView);
            ivLoop = (ImageView) itemView.findViewById(R.id.iv_loop);
        }
    }
}

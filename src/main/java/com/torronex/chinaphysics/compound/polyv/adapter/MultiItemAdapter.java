/*
 * Generic RecyclerView adapter that routes each row to a delegate. A row's view type is the index
 * of the first delegate whose isForViewType accepts the item. onCreateViewHolder fetches the
 * delegate by that index to get its layout, and onBindViewHolder repeats the lookup and lets that
 * delegate fill the holder. Order of addition sets priority. Example: with delegates
 * [TypeOneTitle, TypeOneDeletage, TypeTwoDeletage], an item whose otherType is "4" gets view type
 * 1.
 */
package com.torronex.chinaphysics.compound.polyv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torronex.common_ui.adapter.base.ItemViewDelegate;
import com.torronex.common_ui.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型列表适配器：每行交给第一个 isForViewType 为true的行代理（按添加顺序）。
 * 数据列表按引用保存，调用方原地修改后自行notify。
 */
public class MultiItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Each delegate's index here is its view type, so order of addition fixes the types.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Null is dropped so that indexes stay aligned with real delegates.
        if (delegate != null) {
            mDelegates.add(delegate);
        }
        return this;
    }

    private int findDelegate(T item, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // A row that no delegate accepts fails here, during layout, rather than being skipped.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return findDelegate(mDatas.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mDelegates.get(viewType);
        return ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = mDatas.get(position);
        // The delegate is chosen again from the item, not from the holder's view type. The two
        // agree only while isForViewType gives the same answer as when the type was computed.
        mDelegates.get(findDelegate(item, position)).convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
}

/*
 * Stand-in for BaseMultiItemQuickAdapter of the private com.android.common library: rows of
 * several layouts, one per item type (MultiItemEntity.getItemType), registered with addItemType.
 * Built on this package's BaseQuickAdapter so that N(k) hands this adapter to the listener.
 */
package com.android.common.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, VH extends BaseViewHolder>
        extends BaseQuickAdapter<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @NonNull
    @Override
    protected VH onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType);
        if (layoutResId == 0) {
            throw new IllegalArgumentException("No layout for item type " + viewType + "; call addItemType first");
        }
        return createBaseViewHolder(parent, layoutResId);
    }
}

/*
 * Stand-in for BaseQuickAdapter of the private com.android.common library: BRVAH 3's
 * BaseQuickAdapter (com.chad.library), which gives getItem and getContext, plus the names this
 * library used: setNewData and the item-click form N(k).
 */
package com.android.common.adapter;

import android.view.View;

import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder>
        extends com.chad.library.adapter.base.BaseQuickAdapter<T, VH> {

    /** Item-click listener: a(adapter, clicked row view, position). */
    public interface k {
        void a(BaseQuickAdapter adapter, View view, int position);
    }

    /** Rows without one layout: a subclass makes its view holders (see BaseMultiItemQuickAdapter). */
    public BaseQuickAdapter(List<T> data) {
        super(0, data);
    }

    /**
     * The list becomes the shown data. BRVAH's own setNewData ignores the list it already holds,
     * so a list changed in place (the callers refill the list they passed in) is shown again
     * through setList.
     */
    @Override
    public void setNewData(List<T> data) {
        if (data != null && data == getData()) {
            setList(data);
        } else {
            setNewInstance(data);
        }
    }

    /** Sets the item-click listener (null removes it). */
    public void N(k listener) {
        setOnItemClickListener(listener == null ? null
                : (adapter, view, position) -> listener.a(this, view, position));
    }
}

/*
 * Stand-in for BaseViewHolder of the private com.android.common library: BRVAH's view holder
 * (getView, setText, ...) under this name.
 */
package com.android.common.adapter;

import android.view.View;

public class BaseViewHolder extends com.chad.library.adapter.base.viewholder.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}

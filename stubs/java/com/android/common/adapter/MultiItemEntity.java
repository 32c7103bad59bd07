/*
 * Stand-in for MultiItemEntity of the private com.android.common library: hands on to BRVAH's
 * (com.chad.library) MultiItemEntity, whose getItemType() picks the row layout.
 */
package com.android.common.adapter;

public interface MultiItemEntity extends com.chad.library.adapter.base.entity.MultiItemEntity {
}

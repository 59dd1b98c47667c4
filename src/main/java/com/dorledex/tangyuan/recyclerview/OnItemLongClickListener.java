/*
 * Receives the long-pressed item view and its adapter position.
 */
package com.dorledex.tangyuan.recyclerview;

import android.view.View;

public interface OnItemLongClickListener {
    void onLongClick(View view, int position);
}

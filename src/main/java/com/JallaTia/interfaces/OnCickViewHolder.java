package com.JallaTia.interfaces;

import android.view.View;

/**
 * Tap on a list row: the tapped view, its position and the row's item.
 */
public interface OnCickViewHolder {
    void onClickHandler(View v, int position, Object obj);
}

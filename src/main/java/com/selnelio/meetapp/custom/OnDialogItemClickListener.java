/*
 * Callback through which ItemBuilder rows report a tapped item.
 */
package com.selnelio.meetapp.custom;

import com.selnelio.meetapp.datastruct.DialogItemStruct;

public interface OnDialogItemClickListener {
    void onDialogItemClick(String type,int position, DialogItemStruct rowItem);
}

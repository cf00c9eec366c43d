package com.search.location.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the list adapters, created with the context that inflates their rows.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;

    public BaseAdapter(Context context) {
        this.context = context;
    }
}

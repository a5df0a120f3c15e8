/*
 * Caches one inflated row view per list item, keyed by the item and held by a soft reference so
 * the garbage collector may reclaim it. A subclass's getView calls shouldInflateView, then either
 * inflates a layout and stores it with saveItem or reuses getHashView. clearViews drops every
 * cached view.
 */
package com.ui.library.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class HashAdapter<V> extends ArrayAdapter<V> {

    /**
     * Keyed by item equality, so equal items share one slot and a later saveItem replaces the
     * earlier view.
     */
    private final HashMap<V, SoftReference<View>> viewHolder;

    public HashAdapter(Context context) {
        super(context, 0);
        viewHolder = new HashMap<V, SoftReference<View>>();
    }

    public HashAdapter(Context context, ArrayList<V> objects) {
        super(context, 0, objects);
        viewHolder = new HashMap<V, SoftReference<View>>();
    }

    @Override
    public void add(V object) {
        super.add(object);
        notifyDataSetChanged();
    }

    protected final View getHashView(int position) {
        return viewHolder.get(getItem(position)).get();
    }

    /**
     * The map is checked first, so getHashView runs only when an entry exists; a cleared soft
     * reference also yields true.
     */
    protected final boolean shouldInflateView(int position) {
        return viewHolder.get(getItem(position)) == null ||
                getHashView(position) == null;
    }

    private final LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    protected final View inflate(int resource) {
        return getInflater().inflate(resource, null);
    }

    protected final void saveItem(int position, View view) {
        viewHolder.put(getItem(position), new SoftReference<View>(view));
    }

    public void clearViews() {
        viewHolder.clear();
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}

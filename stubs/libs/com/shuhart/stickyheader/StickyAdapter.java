/*
 * Stand-in for the sticky-header library's StickyAdapter (com.shuhart.stickyheader), which no
 * registry serves. Only what the app's SectionAdapter uses: a RecyclerView adapter that also
 * tells which header belongs to an item and creates and binds that header's holder. The app
 * attaches no header decorator, so none is provided.
 */
package com.shuhart.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class StickyAdapter<SVH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public abstract int getHeaderPositionForItem(int itemPosition);

    public abstract void onBindHeaderViewHolder(SVH holder, int headerPosition);

    public abstract SVH onCreateHeaderViewHolder(ViewGroup parent);
}

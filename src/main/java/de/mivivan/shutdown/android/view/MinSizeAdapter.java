package de.mivivan.shutdown.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Grid adapter whose cells are at least as tall as the tallest cell built so far, so the rows line up.
 */
public abstract class MinSizeAdapter extends BaseAdapter {

    private int minHeight;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = createView(position, convertView, parent);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        minHeight = Math.max(minHeight, view.getMeasuredHeight());
        view.setMinimumHeight(minHeight);
        return view;
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);

}

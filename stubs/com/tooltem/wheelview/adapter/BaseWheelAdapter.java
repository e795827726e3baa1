/*
 * Stand-in for the adapter base of an outside wheel-picker library: subclasses build a row for
 * each item in getItemView; WheelView hands the adapter its data.
 */
package com.tooltem.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();

    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected abstract View getItemView(int index, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        return getItemView(index, convertView, parent);
    }
}

/*
 * Gives BaseAdapter a list of items and android's two-line row, so subclasses only implement bind
 * to fill the title and detail views.
 */
package com.gardeto.teacher.tiantian;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the list adapters of the older screens: one two-line row per item, filled by bind.
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {
    List<T> items;

    TwoLineAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions, not items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts, so bind has to set both views every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Goes through getItem, so a subclass that reorders there, as ReservationAdapter does,
        // changes which item each row shows.
        bind(getItem(position), position, (TextView) convertView.findViewById(android.R.id.text1), (TextView) convertView.findViewById(android.R.id.text2));
        return convertView;
    }

    abstract void bind(T item, int position, TextView title, TextView detail);
}

/*
 * Builds the my-info menu grid from two parallel arrays. Position i takes titles[i] as its text
 * and icons[i] as its image.
 */
package com.gardeto.teacher.tiantian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

/**
 * The menu grid of the my-info screen: one icon with its title per entry.
 */
public class MyinfoMenuAdapter extends BaseAdapter {
    Context context;
    String[] titles;
    int[] icons;

    public MyinfoMenuAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so icons must be at least as long; a shorter icons array
        // throws ArrayIndexOutOfBoundsException in getView.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the title string, not the icon.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.legacy_menu_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.menuIcon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.menuTitle)).setText(titles[position]);
        return convertView;
    }
}

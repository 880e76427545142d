package com.veltador.in;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each home tile as its icon and title on the tile's background. Taps are handled by the
 * grid's click listener in MainActivity.
 */
public class MyGridAdapter extends ArrayAdapter<GridItem> {

    public MyGridAdapter(Context context, ArrayList<GridItem> items) {
        super(context, R.layout.grid_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, parent, false);
        }
        GridItem item = getItem(position);
        cell.setBackgroundResource(item.backgroundRes);
        ((ImageView) cell.findViewById(R.id.grid_icon)).setImageResource(item.iconRes);
        ((TextView) cell.findViewById(R.id.grid_title)).setText(item.title);
        return cell;
    }
}

/*
 * Adapts a list of Country objects for a spinner-style widget. The closed view shows only the
 * country name, and each drop-down row shows the name and the code string; both use the same row
 * layout. Views passed back for reuse are rebound rather than inflated again.
 */
package com.sylelio.newjobservice.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylelio.newjobservice.R;
import com.sylelio.newjobservice.model.Country;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter<Country> {
    Context context;
    /**
     * The constructor replaces this with the caller's list, so this field and the base
     * ArrayAdapter both read that same list.
     */
    ArrayList<Country> list = new ArrayList<Country>();
    private LayoutInflater mLayoutInflater;

    public CountryAdapter(Context context, ArrayList<Country> myOptions) {
        // Resource id 0 is passed because getView and getDropDownView inflate their own layout
        // instead of relying on the base class.
        super(context, 0, myOptions);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = myOptions;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country_drop, parent, false);
        }

        Country currentItem = list.get(position);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.country_name);
        txtTitle.setText(currentItem.getName());
        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_country_drop, parent, false);
        }

        TextView txtName = (TextView) convertView.findViewById(R.id.country_name);
        TextView txtCode = (TextView) convertView.findViewById(R.id.country_code);

        Country currentItem = list.get(position);
        // A null entry skips both setText calls, so a reused row keeps whatever texts it showed
        // before.
        if (currentItem != null) {
            txtName.setText(currentItem.getName());
            txtCode.setText(currentItem.getCountryCodeStr());
        }
        return convertView;
    }
}

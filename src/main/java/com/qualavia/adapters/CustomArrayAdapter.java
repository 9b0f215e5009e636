package com.qualavia.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Spinner adapter over plain names: getSelectedItem().toString() is the shown name. */
public class CustomArrayAdapter extends ArrayAdapter<String> {

    public CustomArrayAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}

package com.evrolia.ger;

import android.content.Context;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evrolia.ger.database.DBAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Spinner loading from the local database, and the log of server responses.
 */
public class CommonFunctions {

    public static void loadSpinnerData(Context context, String query, Spinner spinner) {
        loadSpinnerData(context, new String[]{query}, spinner);
    }

    /**
     * Sets the query's first column as the spinner's items, after a first "--Select--" item. The
     * query is the SQL followed by the values it binds, as SP builds it.
     */
    public static void loadSpinnerData(Context context, String[] query, Spinner spinner) {
        ArrayList<String> items = new ArrayList<>();
        items.add("--Select--");
        DBAdapter db = new DBAdapter(context);
        db.open();
        items.addAll(db.getColumnValues(query));
        db.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Loads the spinner as loadSpinnerData does and selects again the item that was selected, when
     * the new items still hold it.
     */
    public static void loadSpinnerSetSelectedItem(Context context, String[] query, Spinner spinner) {
        String selected = String.valueOf(spinner.getSelectedItem());
        loadSpinnerData(context, query, spinner);
        @SuppressWarnings("unchecked")
        int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(selected);
        if (position > 0) {
            spinner.setSelection(position);
        }
    }

    /**
     * Appends a line to log.txt in the DCIM/.UDISE/ folder that MainActivity makes.
     */
    public static void writeLog(String className, String methodName, String message) {
        try {
            FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory() + "/DCIM/.UDISE/", "log.txt"), true);
            writer.write(new Date() + " " + className + " " + methodName + ": " + message + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

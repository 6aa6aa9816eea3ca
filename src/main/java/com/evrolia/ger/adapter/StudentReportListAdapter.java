/*
 * Binds student report rows to a ListView and narrows them by prefix. Each row is a list of
 * strings, and fixed indexes in it feed the text views of R.layout.list. getView reuses recycled
 * views through a Holder kept in each view's tag. filter and wardfilter rebuild the shown list
 * from a copy taken at construction. They match the prefix against the AADHAAR or WARDNO value of
 * the WebserviceCall.Studentdata entry with the same index, then tell the list to redraw.
 */
package com.evrolia.ger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrolia.ger.R;
import com.evrolia.ger.server.WebserviceCall;

import java.util.ArrayList;

public class StudentReportListAdapter extends BaseAdapter {
    /**
     * The rows currently shown; after construction this is the caller's own list object, so
     * filtering clears and refills that list too.
     */
    ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
    /**
     * Filled once in the constructor and never changed after; both filters restore or select from
     * it.
     */
    ArrayList<ArrayList<String>> originalItems = new ArrayList<ArrayList<String>>();
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holder of the view being bound right now, reassigned on every getView call.
     */
    Holder mHolder;

    public StudentReportListAdapter(Context context,
                                    ArrayList<ArrayList<String>> arrayList, ArrayList<ArrayList<String>> getlistItems1) {
        mContext = context;
        // Stored by reference, not copied.
        items = arrayList;
        originalItems.addAll(getlistItems1);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row, so getItem callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a newly inflated view runs the findViewById lookups; a recycled view gets its
        // Holder back from the tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list, null);
            mHolder = new Holder();
            mHolder.StudentRepListSno = convertView
                    .findViewById(R.id.StudentRepListSno);
            mHolder.StudentRepListStuName = convertView
                    .findViewById(R.id.StudentRepListStuName);
            mHolder.StudentRepListAadhar = convertView
                    .findViewById(R.id.StudentRepListAadhar);
            mHolder.StudentRepListAadhar1 = convertView
                    .findViewById(R.id.StudentRepListAadhar1);
            mHolder.StudentRepListgeolat = convertView
                    .findViewById(R.id.StudentRepListgeolat);
            mHolder.StudentRepListgeolong = convertView
                    .findViewById(R.id.StudentRepListgeolong);
            mHolder.StudentRepListaddress = convertView
                    .findViewById(R.id.StudentRepListaddress);
            mHolder.StudentRepListrollid = convertView
                    .findViewById(R.id.StudentRepListrollid);
            mHolder.StudentRepListissync = convertView
                    .findViewById(R.id.StudentRepListissync);
            mHolder.StudentRepListhof = convertView
                    .findViewById(R.id.StudentRepListhof);
            mHolder.StudentRepListrelation = convertView
                    .findViewById(R.id.StudentRepListrelation);
            mHolder.StudentRepListstreet = convertView
                    .findViewById(R.id.StudentRepListstreet);
            mHolder.StudentRepListward = convertView
                    .findViewById(R.id.StudentRepListward);

            convertView.setTag(mHolder);
        }// if close
        else {
            mHolder = (Holder) convertView.getTag();

        }// else close

        Log.d("INSIDE ADAPTER", Integer.toString(position));
        // Index 1 feeds the roll id, 2 the name, 3 both Aadhaar views, 4 the address, 5 and 6 the
        // geolat and geolong views, and 7 to 11 the remaining views; index 0 is not shown. A row
        // with fewer than 12 entries throws IndexOutOfBoundsException here.
        ArrayList<String> row_pos = items.get(position);
        // Serial numbers are one-based: position 0 shows "1".
        mHolder.StudentRepListSno.setText(Integer.toString(position + 1));
        mHolder.StudentRepListStuName.setText(row_pos.get(2));
        mHolder.StudentRepListAadhar.setText(row_pos.get(3));
        mHolder.StudentRepListAadhar1.setText(row_pos.get(3));
        mHolder.StudentRepListgeolat.setText(row_pos.get(5));
        mHolder.StudentRepListgeolong.setText(row_pos.get(6));
        mHolder.StudentRepListaddress.setText(row_pos.get(4));
        mHolder.StudentRepListrollid.setText(row_pos.get(1));
        mHolder.StudentRepListissync.setText(row_pos.get(7));
        mHolder.StudentRepListhof.setText(row_pos.get(8));
        mHolder.StudentRepListrelation.setText(row_pos.get(9));
        mHolder.StudentRepListstreet.setText(row_pos.get(10));
        mHolder.StudentRepListward.setText(row_pos.get(11));


        return convertView;
    }

    private class Holder {
        TextView StudentRepListSno;
        TextView StudentRepListStuName;
        TextView StudentRepListAadhar;
        TextView StudentRepListAadhar1;
        TextView StudentRepListaddress;
        TextView StudentRepListgeolong;
        TextView StudentRepListgeolat;
        TextView StudentRepListrollid;
        TextView StudentRepListissync;
        TextView StudentRepListhof;
        TextView StudentRepListrelation;
        TextView StudentRepListstreet;
        TextView StudentRepListward;


    }


    //Filtering the rows by the start of the Aadhaar number
    public void filter(String charText) {

        // Clearing first makes each call replace the selection rather than add to it; a null
        // charText throws NullPointerException at length().
        items.clear();
        if (charText.length() == 0) {
            items.addAll(originalItems);
        } else {
            // overloop must point at the same record in Studentdata and originalItems; the loop
            // runs to Studentdata's size, so originalItems needs at least that many rows in
            // matching order.
            for (int overloop = 0; overloop < WebserviceCall.Studentdata
                    .size(); overloop++) {
                if ((WebserviceCall.Studentdata.get(overloop)).get(
                        "AADHAAR").startsWith(charText)) {
                    items.add(originalItems.get(overloop));
                }
            }
        }
        // Without this the ListView keeps its old count and rows.
        notifyDataSetChanged();
    }

    //Filtering the rows by the start of the ward number
    public void wardfilter(String charText) {

        // Same flow as filter, matching the WARDNO value instead.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(originalItems);
        } else {
            for (int overloop = 0; overloop < WebserviceCall.Studentdata
                    .size(); overloop++) {
                // Prefix match: for charText "5", a ward of "51" is kept but "15" is not.
                if ((WebserviceCall.Studentdata.get(overloop)).get(
                        "WARDNO").startsWith(charText)) {
                    items.add(originalItems.get(overloop));
                }
            }
        }
        notifyDataSetChanged();
    }

}

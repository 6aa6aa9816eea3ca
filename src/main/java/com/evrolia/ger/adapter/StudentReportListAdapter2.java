/*
 * Binds school rows to a ListView using R.layout.schoollist, showing a one-based serial number and
 * two columns of each row. Recycled views carry their Holder in the view tag, so view lookups
 * happen only when a new row view is inflated.
 */
package com.evrolia.ger.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrolia.ger.R;

import java.util.ArrayList;

public class StudentReportListAdapter2 extends BaseAdapter {
    ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
    Context mContext;
    private LayoutInflater mInflater;
    Holder mHolder;

    public StudentReportListAdapter2(Context context,
                                     ArrayList<ArrayList<String>> arrayList) {
        mContext = context;
        // Kept by reference, so rows the caller later adds to this list show once the list is
        // redrawn.
        items = arrayList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled view is available, so one is inflated and its
        // Holder built and tagged.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.schoollist, null);
            mHolder = new Holder();
            mHolder.StudentRepListSno = convertView
                    .findViewById(R.id.StudentRepListSno);
            mHolder.schoolid = convertView
                    .findViewById(R.id.schoolid);
            mHolder.schoolname = convertView
                    .findViewById(R.id.schoolname);


            convertView.setTag(mHolder);
        }// if close
        else {
            mHolder = (Holder) convertView.getTag();

        }// else close

        Log.d("INSIDE ADAPTER", Integer.toString(position));
        // Index 1 goes to schoolid and 2 to schoolname; index 0 is not shown, and a row with fewer
        // than three entries throws IndexOutOfBoundsException.
        ArrayList<String> row_pos = items.get(position);
        mHolder.StudentRepListSno.setText(Integer.toString(position + 1));
        mHolder.schoolid.setText(row_pos.get(1));
        mHolder.schoolname.setText(row_pos.get(2));
        return convertView;
    }

    private class Holder {
        TextView StudentRepListSno;
        TextView StudentRepListStuName;
        TextView StudentRepListaadharAccepted;
        TextView schoolid;
        TextView schoolname;


    }

}

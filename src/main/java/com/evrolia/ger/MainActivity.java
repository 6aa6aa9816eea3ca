/*
 * Lets the user pick a mandal and village inside a fixed district, fetches that village's student
 * list from the server and shows it in a list that can be filtered. Spinner picks form a chain: a
 * mandal pick looks up its id in the local database and refills the village spinner, and a village
 * pick looks up the village id and sends a request whose outcome arrives through Success or Fail.
 * Rows come from the shared static WebserviceCall.Studentdata, which loadStudentDetails copies
 * into the adapter on resume and after a successful response. Tapping a row copies its fields into
 * public static strings and then starts Childdetails.
 */
package com.evrolia.ger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evrolia.ger.adapter.StudentReportListAdapter;
import com.evrolia.ger.database.DBAdapter;
import com.evrolia.ger.database.SP;
import com.evrolia.ger.server.RequestServer;
import com.evrolia.ger.server.ServerResponseListener;
import com.evrolia.ger.server.WebserviceCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity  implements AdapterView.OnItemSelectedListener, ServerResponseListener {

    /**
     * Dist_id is set once in init from Meodetails. Mandal_id and Village_Id are set by spinner
     * picks and then used both as LIKE prefixes and as request parameters.
     */
    String Dist_id,Village_Id,Mandal_id;
    ListView Reports_listView;
    StudentReportListAdapter adapter;
    /**
     * Each inner list is one student row of twelve strings, in the column order fixed by
     * loadStudentDetails.
     */
    ArrayList<ArrayList<String>> list;
    /**
     * Counts back presses. Because it is static, a single earlier press still counts after the
     * activity is recreated.
     */
    public static int backPressCount = 0;
    Button btn;
    EditText edit,wardedit;
    /**
     * Hold the values of the last tapped row so other classes can read them. showUDISELayout also
     * overwrites address. db is opened and closed around each single query.
     */
    public static String name,rollid,aadhar,address,geolat,geolong,issync; DBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        // Device details are read before init, which runs the first database and server setup.
        HomeData.readDeviceDetails(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here shows any rows still held in Studentdata, for example when the user
        // returns from Childdetails.
        loadStudentDetails();
    }

    @Override
    public void onBackPressed() {
        try {
            // The first press only shows a toast. The second press resets the counter, clears the
            // shared student data so the next visit starts empty, and then exits.
            backPressCount++;
            if (backPressCount == 1) {
                Toast.makeText(this,"Press Again To Exit",Toast.LENGTH_SHORT).show();
            } else if (backPressCount == 2) {
                backPressCount = 0;
                WebserviceCall.Studentdata.clear();
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        // The return value is ignored, so the screen still loads if the folder cannot be made.
        createDirIfNotExists(Environment.getExternalStorageDirectory() + "/DCIM/.UDISE/");

        db=new DBAdapter(MainActivity.this);
        try {
            // The database must exist before the spinner lookups query it. It is closed on both
            // the success and the failure path.
            db.createDataBase();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
            db.close();
        }
        db.close();

        Spinner Dist_SP = findViewById(R.id.District_sp);
        Dist_SP.setOnItemSelectedListener(this);
        Spinner mandal_sp = findViewById(R.id.mandal_sp);
        mandal_sp.setOnItemSelectedListener(this);
        Spinner village_sp = findViewById(R.id.village_sp);
        village_sp.setOnItemSelectedListener(this);

        TextView meoTv=findViewById(R.id.meotv);

        // The table stays hidden until loadStudentDetails finds at least one row.
        findViewById(R.id.horizontalScrollView_mainTable).setVisibility(View.GONE);
        Reports_listView = findViewById(R.id.Reports_listView);

        // Meodetails must already hold DISTID and DISTNAME. A missing key fails here because
        // toString is called on the result of get.
        Dist_id=(WebserviceCall.Meodetails.get("DISTID").toString().trim());
        String MdistName=(WebserviceCall.Meodetails.get("DISTNAME").toString().trim());
        meoTv.setText(MdistName);

        // Only the mandal spinner is filled now. The village spinner is filled after a mandal is
        // picked.
        CommonFunctions.loadSpinnerData(MainActivity.this, SP.getMandalList_SP(Dist_id), mandal_sp);
        Reports_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Values are read from the tapped row's own views rather than from list by
                // position, so the result matches the row as shown even after filtering.
                name = ((TextView) view.findViewById(R.id.StudentRepListStuName)).getText().toString();
                address = ((TextView) view.findViewById(R.id.StudentRepListaddress)).getText().toString();
                rollid= ((TextView) view.findViewById(R.id.StudentRepListrollid)).getText().toString();
                aadhar = ((TextView) view.findViewById(R.id.StudentRepListAadhar1)).getText().toString();
                geolat = ((TextView) view.findViewById(R.id.StudentRepListgeolat)).getText().toString();
                geolong = ((TextView) view.findViewById(R.id.StudentRepListgeolong)).getText().toString();
                issync = ((TextView) view.findViewById(R.id.StudentRepListissync)).getText().toString();

                Intent intent = new Intent(MainActivity.this,Childdetails.class);
                startActivity(intent);
            }
        });

        edit = findViewById(R.id.edit);
        wardedit=findViewById(R.id.wardedit);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text;

                // adapter is null until the first load. The text is lowercased before it is passed
                // to the adapter.
                if (adapter != null) {
                    text = edit.getText().toString().toLowerCase();
                    adapter.filter(text);
                }
            }
        });

        wardedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text;

                if (adapter != null) {
                    text = wardedit.getText().toString().toLowerCase();
                    // The ward box filters through its own adapter method, separate from the
                    // free-text filter.
                    adapter.wardfilter(text);
                }
            }
        });
    }

    /**
     * Returns true when the folder already exists or was created, and false only when mkdirs
     * fails.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ret = false;
            }
        }
        return ret;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinners are told apart by view id. District_sp is registered as well but falls to the
        // default branch and does nothing.
        switch (parent.getId()) {
            case R.id.mandal_sp:
                String mandalName = parent.getSelectedItem().toString().trim();
                // Picking the placeholder item triggers no lookup and no reload.
                if (!mandalName.equalsIgnoreCase("--Select--")) {
                    db.open();
                    // single quotes are doubled so names cannot break the SQL literal
                    Mandal_id = db.getSingleValue("select MANDAL_ID from MANDAL_MASTER where MANDAL_NAME='" + mandalName.trim().replace("'", "''") + "' and MANDAL_ID like '" + Dist_id + "%%'");
                    db.close();
                    // The village list depends on both ids, so it can only be built after
                    // Mandal_id has been looked up.
                    CommonFunctions.loadSpinnerData(MainActivity.this, SP.getVillageList(Dist_id,Mandal_id), findViewById(R.id.village_sp));
                }
                break;
            case R.id.village_sp:
                String villName = parent.getSelectedItem().toString().trim();
                if (!villName.equalsIgnoreCase("--Select--")) {
                    db.open();
                    // The same prefix rule is used one level down: the village id must begin with
                    // the chosen Mandal_id.
                    Village_Id=db.getSingleValue("select VILLAGE_ID from VILLAGE_MASTER where VILLAGE_NAME='"+villName.replace("'", "''")+"' and VILLAGE_ID like '"+Mandal_id+"%%'");
                    db.close();
                    // The request names this activity as its listener, so the result comes back
                    // through Success, Fail or AppUpdate below.
                    if (RequestServer.isNetworkAvailable(this)) {
                        RequestServer request = new RequestServer(MainActivity.this);
                        request.addParam("districtId", Dist_id);
                        request.addParam("mandalId", Mandal_id);
                        request.addParam("villageId", Village_Id);
                        request.addParam("deviceVersion", HomeData.sAppVersion);
                        request.ProccessRequest(this, "getPeopleHubStudentInformation");
                    } else {
                        Dialogs.AlertDialogs(MainActivity.this, "Network Not Available, Please try Again!!");
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a new list on every call. When Studentdata is empty the loop never runs, the views
     * keep their earlier visibility, and an adapter over an empty list is still set.
     */
    protected void loadStudentDetails() {
        list = new ArrayList<>();
        try{
            for (int i = 0; i < WebserviceCall.Studentdata.size(); i++) {
                findViewById(R.id.horizontalScrollView_mainTable).setVisibility(View.VISIBLE);
                findViewById(R.id.Reports_StudentReportLL).setVisibility(View.VISIBLE);
                Reports_listView.setVisibility(View.VISIBLE);
                ArrayList<String> data = new ArrayList<>();
                // Column order: 0 sno, 1 UNIQUEID, 2 STUDENTNAME, 3 AADHAAR, 4 ADDRESS, 5
                // GEOLATITUDE, 6 GEOLONGITUDE, 7 UPDATEDSTATUS, 8 HOF, 9 RELATION, 10 STREET, 11
                // WARDNO. The adapter reads rows by these indexes, so any change here must match
                // it.
                data.add(WebserviceCall.Studentdata.get(i).get("sno"));
                data.add(WebserviceCall.Studentdata.get(i).get("UNIQUEID"));
                data.add(WebserviceCall.Studentdata.get(i).get("STUDENTNAME"));
                data.add(WebserviceCall.Studentdata.get(i).get("AADHAAR"));
                data.add(WebserviceCall.Studentdata.get(i).get("ADDRESS"));
                data.add(WebserviceCall.Studentdata.get(i).get("GEOLATITUDE"));
                data.add(WebserviceCall.Studentdata.get(i).get("GEOLONGITUDE"));
                data.add(WebserviceCall.Studentdata.get(i).get("UPDATEDSTATUS"));
                data.add(WebserviceCall.Studentdata.get(i).get("HOF"));
                data.add(WebserviceCall.Studentdata.get(i).get("RELATION"));
                data.add(WebserviceCall.Studentdata.get(i).get("STREET"));
                data.add(WebserviceCall.Studentdata.get(i).get("WARDNO"));
                list.add(data);
            }
            // The same list object is passed for both list arguments.
            adapter = new StudentReportListAdapter(this, list,list);
            Reports_listView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with a message and an address built from the
     * picked village and mandal and the shown district. The address is also stored in the static
     * address field.
     */
    protected void showUDISELayout(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.exitdialog_animation1;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.user_details);
        dialog.setCancelable(false);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        TextView msgTv = dialog.findViewById(R.id.userDetails_schoolName_Tv);
        msgTv.setText(msg);
        String village=((Spinner) findViewById(R.id.village_sp)).getSelectedItem().toString();
        String mandal=((Spinner) findViewById(R.id.mandal_sp)).getSelectedItem().toString();
        String district=((TextView) findViewById(R.id.meotv)).getText().toString();
        address="H.N0: 2-16,"+village+","+mandal+","+district;
        ((TextView) dialog.findViewById(R.id.userDetails_Address_Tv)).setText(address);
        Button submit = dialog.findViewById(R.id.user_submit_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order, and only the first empty one gets an error. The
                // dialog closes only when both are filled.
                if(((EditText) dialog.findViewById(R.id.userDetails_empName_Tv)).getText().toString().equalsIgnoreCase("")){
                    ((EditText) dialog.findViewById(R.id.userDetails_empName_Tv)).setError("Enter UDISE Code");
                } else if(((EditText) dialog.findViewById(R.id.userDetails_class_Tv)).getText().toString().equalsIgnoreCase("")){
                    ((EditText) dialog.findViewById(R.id.userDetails_class_Tv)).setError("Enter Class Code");
                } else{
                    dialog.dismiss();
                    Dialogs.AlertDialogs(MainActivity.this, "Information!!", "Successfully Submited");
                }
            }
        });
        // Only the close icon or a valid submit can dismiss this dialog, because it was made
        // non-cancelable.
        final ImageView close = dialog.findViewById(R.id.userDetails_cancel_btn);
        close.startAnimation(animation);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The isShowing check stops show from being called on a dialog that is already up.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void Success(String response) {
        // The response string is not used. The list is rebuilt from Studentdata, so the rows must
        // already be stored there when this callback runs.
        loadStudentDetails();
    }

    @Override
    public void Fail(String response,String method) {
        // On failure the table, its header layout and the list are all hidden before the message
        // is shown.
        findViewById(R.id.horizontalScrollView_mainTable).setVisibility(View.GONE);
        findViewById(R.id.Reports_StudentReportLL).setVisibility(View.GONE);
        Reports_listView.setVisibility(View.GONE);
        Dialogs.AlertDialogs(MainActivity.this,response);
    }

    @Override
    public void NetworkNotAvail() {
        Dialogs.AlertDialogs(MainActivity.this, "Network Not Available, Please try Again!!");
    }

    @Override
    public void AppUpdate() {
        Dialogs.AppUpdate(this);
    }
}

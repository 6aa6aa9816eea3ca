/*
 * Shows one child's details and lets the user send a class plus either a UDISE school code or a
 * reason to the server through RequestServer's "updateStudentInformation" call. The school code
 * can be typed, or picked in a popup where district, mandal and village spinners are filled from
 * the local database and the village choice asks the server for that village's schools. Results
 * come back through the ServerResponseListener callbacks, which branch on the method name. School
 * rows are read from WebserviceCall.Schooldata, and a confirmed update flags the child in
 * WebserviceCall.Studentdata before the activity finishes. The child's name, address, roll id,
 * Aadhaar, sync flag and coordinates are all read from static MainActivity fields, so those must
 * be set before this screen opens.
 */
package com.evrolia.ger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evrolia.ger.adapter.StudentReportListAdapter2;
import com.evrolia.ger.database.DBAdapter;
import com.evrolia.ger.database.SP;
import com.evrolia.ger.server.RequestServer;
import com.evrolia.ger.server.ServerResponseListener;
import com.evrolia.ger.server.WebserviceCall;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RequestServer is given this activity as its listener, so every request started here ends in one
 * of Success, Fail, NetworkNotAvail or AppUpdate below.
 */
public class Childdetails extends Activity implements ServerResponseListener{
    TextView studentname,studentaddress,studentrollid,blk,dist,caste1;
    EditText udisecode,remarks;
    TextView ad,at;
    /**
     * Only remarksstr is initialised; selectreasonstr and studentclassstr start as null and are
     * set only by the spinner listeners.
     */
    String selectreasonstr,studentclassstr,remarksstr = "0";
    View paramView;

    long reasonId;
    Button submit_btn;
    Button btn;
    Button upload_btn;
    LinearLayout entrydetailsll;
    LinearLayout textll;
    Spinner studentclass;
    Spinner reasonspinner;
    DBAdapter db;
    LinearLayout remarks_ll;
    ImageView udiseimage,udisemap;
    String studentaadar;
    HorizontalScrollView horizontalScrollView_mainTable1;
    LinearLayout Reports_StudentReportLL1;
    ListView Reports_listView1;
    ArrayList<ArrayList<String>> list;
    /**
     * These ids are static and shared by the three popup listeners: each lookup uses the id chosen
     * one level up as a LIKE prefix, so the district must be picked before the mandal, and the
     * mandal before the village.
     */
    public static String Dist_id1;
    public static String Mandal_id1;
    public static String Village_Id1;
    private static final int CAMERA_REQUEST = 1888;
    ProgressDialog progressDialog;
    Handler mHandler;
    public static int i = 0;
    public static String strBaseimage1 = "";
    public static String strBaseimage2 = "";
    public static String strBaseimage3 = "";
    public static String strBaseimage4 = "";

    int photType = 0;
    public static String firstImage = "";
    public static String secondImage = "";
    public static String thirdImage = "";
    public static String fourthImage = "";
    public static String childid2;
    LinearLayout dcrm_more_LL;
    TextView moreTv;
    String distictId;
    HashMap<String, String> photoList;
    ImageView photoDonorPlank_Iv,photoDCRM2_Iv,photoDCRM3_Iv;
    String reachId;
    public static String check;
    public static String CollegeCode;
    public static String latitude,longitude;
    String isPhotos_uploaded = "N";
    /**
     * Stays empty until a real reason is chosen, so a request made with only a UDISE code sends an
     * empty reason.
     */
    String reasonIdStr = "";

    @SuppressLint("HandlerLeak")
    protected void initializeViews() {
        // The adapter is opened and closed around each single lookup in the popup rather than kept
        // open.
        db = new DBAdapter(this);

        HomeData.readDeviceDetails(this);
        // Taken from MainActivity's static fields, not from the Intent extras.
        studentname.setText(MainActivity.name);
        studentaddress.setText(MainActivity.address);
        studentaadar = MainActivity.aadhar;
        // Already synced students only get the read-only view
        if(MainActivity.issync.equalsIgnoreCase("YES")){
            entrydetailsll.setVisibility(View.GONE);
            textll.setVisibility(View.VISIBLE);
        }else{
            entrydetailsll.setVisibility(View.VISIBLE);
            textll.setVisibility(View.GONE);
        }
    }

      @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdetails);
        textll = findViewById(R.id.textll);
        entrydetailsll = findViewById(R.id.entrydetailsll);
        studentname = findViewById(R.id.studentname);
        studentaddress = findViewById(R.id.address);
        udisecode = findViewById(R.id.udisecode);
        remarks = findViewById(R.id.remarks);
        studentclass = findViewById(R.id.studentclass);
        reasonspinner = findViewById(R.id.reasonspinner);
        remarks_ll = findViewById(R.id.remarks_ll);

        submit_btn = findViewById(R.id.user_submit_btn);
        // Must run after the findViewById calls above, because it writes to studentname,
        // studentaddress, entrydetailsll and textll.
        this.initializeViews();
        udiseimage = findViewById(R.id.udiseimage);
        udisemap = findViewById(R.id.udisemap);

        udiseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUDISELayout("user");
            }
        });
        udisemap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A geolat of "0" is treated as having no coordinates; otherwise a geo: URI with a
                // query of "lat,long" is handed to whatever map app can show it.
                if(MainActivity.geolat.equalsIgnoreCase("0")){
                    Dialogs.AlertDialogs(Childdetails.this, "Latlongs Not Available");
                }else{
                    String latfinal = MainActivity.geolat;
                    String longfinal = MainActivity.geolong;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("geo:0,0?q="+latfinal+","+longfinal));
                    try
                    {
                        // When no app handles the geo URI, startActivity throws; the catch only
                        // logs it, so the tap does nothing visible.
                        startActivity(intent);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        studentclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selectedClass = parent.getSelectedItem().toString();
            // Picking the placeholder leaves studentclassstr at its previous value; submit rereads
            // the spinner itself, so this stale value is never sent.
            if(selectedClass.equalsIgnoreCase("--Select--")){
            }else{
                Childdetails.this.studentclassstr = selectedClass;
                System.out.println("---"+Childdetails.this.studentclassstr);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });
        reasonspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // This relies on the adapter using the position as the item id, so id 0 is the
            // placeholder row. Picking it clears the reason, which is then sent as an empty one.
            if(id == 0){
                reasonIdStr = "";
                remarks_ll.setVisibility(View.GONE);
            }else{
                selectreasonstr = parent.getSelectedItem().toString();
                reasonId = reasonspinner.getItemIdAtPosition(position);
                reasonIdStr = String.valueOf(reasonId);
                System.out.println("-----"+reasonIdStr);
                // Remarks are only asked for when the reason is migration
                if(selectreasonstr.equalsIgnoreCase("Migration")){
                    remarks_ll.setVisibility(View.VISIBLE);
                }else{
                    remarks_ll.setVisibility(View.GONE);
                }
            }

        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });
        submit_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // The spinner is read again here, not through studentclassstr, so the placeholder
                // check sees the current selection. equalsIgnoreCase lets "--SELECT--" match the
                // "--Select--" entry.
                String classselect = ((Spinner) findViewById(R.id.studentclass)).getSelectedItem().toString();
                if(classselect.equalsIgnoreCase("--SELECT--")){
                    AlertDialog(" Please Select Class");
                    studentclass.setFocusable(true);
                    studentclass.setFocusableInTouchMode(true);
                    studentclass.requestFocus();

                }else{
                    String reasonselect = ((Spinner) findViewById(R.id.reasonspinner)).getSelectedItem().toString();
                    String uniquecode = udisecode.getText().toString();
                    // At least one of the two is required. For example, no reason and an empty
                    // code shows the alert, while a reason with an empty code goes on and sends
                    // schoolId as "".
                    if(reasonselect.equalsIgnoreCase("--SELECT--") && uniquecode.equalsIgnoreCase("")){
                        AlertDialog("Enter UDISE Code or Please Select Reason");
                    }else{
                        // The remarks row is visible only while "Migration" is selected, so only
                        // then is an empty remark blocked; the error is shown on the field and
                        // nothing is sent.
                        if(remarks_ll.getVisibility() == View.VISIBLE ){
                            if(remarks.getText().toString().equalsIgnoreCase("")){
                                remarks.requestFocus();
                                remarks.setError("Enter Remarks for Migration");
                            }else{
                                if(RequestServer.isNetworkAvailable(Childdetails.this)){
                                    RequestServer request = new RequestServer(Childdetails.this);
                                    // Both branches build the same request. The remarks text is
                                    // always sent, and it may be empty when the reason is not
                                    // migration.
                                    request.addParam("uniqueID",MainActivity.rollid);
                                    request.addParam("schoolId",udisecode.getText().toString());
                                    request.addParam("classId", studentclassstr);
                                    request.addParam("aadhar",MainActivity.aadhar);
                                    request.addParam("deviceVersion", HomeData.sAppVersion);
                                    request.addParam("reason", reasonIdStr);
                                    request.addParam("remarks", remarks.getText().toString());
                                    // The method name passed here is the string that Success later
                                    // compares against to route the result.
                                    request.ProccessRequest(Childdetails.this, "updateStudentInformation");
                                }else{
                                    Dialogs.AlertDialogs(Childdetails.this, "Network Not Available, Please try Again!!");
                                }
                            }
                        }else{
                            // No remarks are needed here, so the request is built straight away
                            // once the network check passes.
                            if(RequestServer.isNetworkAvailable(Childdetails.this)){
                                RequestServer request = new RequestServer(Childdetails.this);
                                request.addParam("uniqueID",MainActivity.rollid);
                                request.addParam("schoolId",udisecode.getText().toString());
                                request.addParam("classId", studentclassstr);
                                request.addParam("aadhar",MainActivity.aadhar);
                                request.addParam("deviceVersion", HomeData.sAppVersion);
                                request.addParam("reason", reasonIdStr);
                                request.addParam("remarks", remarks.getText().toString());
                                request.ProccessRequest(Childdetails.this, "updateStudentInformation");
                            }else{
                                Dialogs.AlertDialogs(Childdetails.this, "Network Not Available, Please try Again!!");
                            }
                        }
                    }

                }
            }catch(Exception e) {
                e.printStackTrace();
            }

        }
    });
    }
    /**
     * Modal information box. Because setCancelable(false) stops back presses and outside taps from
     * closing it, the OK button, whose handler is empty, is the only way to close it.
     */
    protected void AlertDialog(String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(Childdetails.this);
        adb.setTitle("Information!!");
        adb.setMessage(message);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,int which)
            {

            }

        });
        adb.setCancelable(false);
        adb.show();
    }
    private void init() {
    }
    /**
     * Each call builds a fresh popup and points the Reports_* and horizontalScrollView_mainTable1
     * fields at its views. loadSchoolDetails and Fail work on those fields, so they always act on
     * the most recently opened popup.
     */
    protected void showUDISELayout(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.exitdialog_animation1;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.udiselistpopup);
        final Spinner DIST= dialog.findViewById(R.id.District_sp1);
        final Spinner MANDAL= dialog.findViewById(R.id.mandal_sp1);
        final Spinner VILLAGE = dialog.findViewById(R.id.village_sp1);
        // The district spinner lists every DISTRICT_MASTER name in alphabetical order; the mandal
        // and village spinners stay empty until a choice is made one level up.
        CommonFunctions.loadSpinnerData(Childdetails.this, "select DISTRICT_NAME from DISTRICT_MASTER ORDER BY DISTRICT_NAME",  dialog.findViewById(R.id.District_sp1));
        horizontalScrollView_mainTable1 = dialog.findViewById(R.id.horizontalScrollView_mainTable1);
        Reports_StudentReportLL1 = dialog.findViewById(R.id.Reports_StudentReportLL1);
        // The school table is hidden until a school lookup succeeds.
        horizontalScrollView_mainTable1.setVisibility(View.GONE);
        Reports_listView1 = dialog.findViewById(R.id.Reports_listView1);

        dialog.setCancelable(false);
        final Animation animation = AnimationUtils
                .loadAnimation(Childdetails.this, R.anim.zoom_out);
        // District -> mandal -> village cascade; the village choice fetches the school list
        DIST.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String  selecteddist = parent.getSelectedItem().toString();
                if(selecteddist.equalsIgnoreCase("--Select--")){

                }else{
                    db.open();
                    // The district id is looked up by name and kept in the static Dist_id1 for the
                    // mandal and village queries.
                    Dist_id1 = db.getSingleValue(SP.getDistrictID_SP(selecteddist));
                    db.close();
                    CommonFunctions.loadSpinnerSetSelectedItem(getBaseContext(), SP.getMandalList_SP_OLD(Dist_id1),  dialog.findViewById(R.id.mandal_sp1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        MANDAL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String slectedmandal = parent.getSelectedItem().toString();
                if(slectedmandal.equalsIgnoreCase("--Select--")){

                }else{
                    db.open();
                    // Quotes in the name are doubled so the literal stays valid SQL. The LIKE
                    // pattern is Dist_id1 followed by two % wildcards, which match like one, so
                    // only mandal ids beginning with the district id qualify. For example, a
                    // district id D matches D followed by any suffix.
                    Mandal_id1 = db.getSingleValue("select MANDAL_ID_OLD from MANDAL_MASTER_OLD where MANDAL_NAME_OLD='"+slectedmandal.trim().replace("'", "''")+"' and MANDAL_ID_OLD like '"+Dist_id1+"%%'");
                    db.close();
                    CommonFunctions.loadSpinnerData(getBaseContext(),SP.getVillageList_OLD(Dist_id1, Mandal_id1),  dialog.findViewById(R.id.village_sp1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        VILLAGE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String slectedvillage = parent.getSelectedItem().toString();
                if(slectedvillage.equalsIgnoreCase("--Select--")){

                }else{
                    db.open();
                    // Same prefix rule one level down: only village ids beginning with Mandal_id1
                    // match. Unlike the mandal lookup, the village name is not trimmed before
                    // matching.
                    Village_Id1 = db.getSingleValue("select VILLAGE_ID_OLD from VILLAGE_MASTER_OLD where VILLAGE_NAME_OLD='"+slectedvillage.replace("'", "''")+"' and VILLAGE_ID_OLD like '"+Mandal_id1+"%%'");
                    db.close();
                    // The school list is not stored locally. It is fetched for the chosen
                    // district, mandal and village ids, and a successful reply reaches
                    // loadSchoolDetails through Success.
                    if(RequestServer.isNetworkAvailable(Childdetails.this)){
                        RequestServer request = new RequestServer(Childdetails.this);
                        request.addParam("districtId",Dist_id1);
                        request.addParam("mandalId",Mandal_id1);
                        request.addParam("villageId",Village_Id1);
                        request.addParam("deviceVersion", HomeData.sAppVersion);
                        request.ProccessRequest(Childdetails.this, "getPeopleHubSchoolInformation");
                    }else{
                        Dialogs.AlertDialogs(Childdetails.this, "Network Not Available, Please try Again!!");
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Reports_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's schoolid text becomes the UDISE code. The field is then disabled for
                // the rest of this activity, so the code can no longer be typed after a pick, and
                // any earlier error on it is cleared.
                final TextView schoolid = view.findViewById(R.id.schoolid);
                String schoolCode = schoolid.getText().toString();
                udisecode.setText(schoolCode);
                udisecode.setEnabled(false);
                udisecode.setError(null);
                dialog.dismiss();
            }

        });
        final ImageView close = dialog.findViewById(R.id.userDetails_cancel_btn);
        // Plays the zoom_out animation once on the close icon when the popup is built.
        close.startAnimation(animation);
        close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The show call is guarded by isShowing, so a dialog that is already visible is not shown
        // again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Turns each WebserviceCall.Schooldata entry into a row of three strings: sno, SCHOOLID and
     * SCHOOLNAME. For example, two schools give two rows for StudentReportListAdapter2.
     */
    protected void loadSchoolDetails() {
        list = new ArrayList<ArrayList<String>>();
        try{
            // The table is made visible only inside the loop, so an empty result keeps it hidden
            // but still sets an empty adapter. If Schooldata is null, the exception is caught and
            // only logged.
            for(int i=0;i<WebserviceCall.Schooldata.size();i++){
                Reports_StudentReportLL1.setVisibility(View.VISIBLE);
                horizontalScrollView_mainTable1.setVisibility(View.VISIBLE);
                Reports_listView1.setVisibility(View.VISIBLE);
                ArrayList<String> data = new ArrayList<String>();
                data.add(WebserviceCall.Schooldata.get(i).get("sno"));
                data.add(WebserviceCall.Schooldata.get(i).get("SCHOOLID"));
                data.add(WebserviceCall.Schooldata.get(i).get("SCHOOLNAME"));
                list.add(data);
            }
            StudentReportListAdapter2 adapter1 = new StudentReportListAdapter2(this, list);
            Reports_listView1.setAdapter(adapter1);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed()
    {
        // Any exception thrown by the default back handling is logged instead of ending the app.
        try
        {
            super.onBackPressed();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void Success(String response) {
        // The response string is the method name of the call that succeeded, so it decides which
        // follow-up runs.
        if(response.equalsIgnoreCase("getPeopleHubSchoolInformation")){
            loadSchoolDetails();
        }
        if(response.equalsIgnoreCase("updateStudentInformation")){
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.alert_dialog);
            TextView text = dialog.findViewById(R.id.message_textView);
            text.setText("Successfully Updated");
            Button yes = dialog.findViewById(R.id.ok_button);
            yes.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialog.dismiss();
                    try{
                        // Mark the updated student in the cached list
                        for(int i=0;i<WebserviceCall.Studentdata.size();i++){
                            // Rows are matched by trimmed Aadhaar, ignoring case, against the
                            // Aadhaar read at start-up, and every matching row is flagged.
                            String aadar = WebserviceCall.Studentdata.get(i).get("AADHAAR").toString().trim();
                            if(aadar.equalsIgnoreCase(studentaadar)){
                                WebserviceCall.Studentdata.get(i).put("UPDATEDSTATUS", "YES");
                            }
                        }
                        // The activity finishes only after the whole loop completes. If a row
                        // lacks an AADHAAR value, toString throws, the toast is shown instead and
                        // the screen stays open.
                        Childdetails.this.finish();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    @Override
    public void Fail(String response, String method) {
        // A failed school lookup hides the table left over from an earlier lookup and shows
        // WebserviceCall.Error instead of the response text. Other failures show the response
        // itself.
        if(method.equalsIgnoreCase("getPeopleHubSchoolInformation")){
            Reports_StudentReportLL1.setVisibility(View.GONE);
            horizontalScrollView_mainTable1.setVisibility(View.GONE);
            Reports_listView1.setVisibility(View.GONE);
            Dialogs.AlertDialogs(this, WebserviceCall.Error);
        }else{
            Dialogs.AlertDialogs(this, response);
        }
    }

    @Override
    public void NetworkNotAvail() {
        Dialogs.AlertDialogs(this, "Network Not Available, Please try Again!!");
    }

    @Override
    public void AppUpdate() {
        // Handling of an app update request is left entirely to Dialogs.AppUpdate.
        Dialogs.AppUpdate(this);
    }

}

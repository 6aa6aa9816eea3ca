/*
 * Tests the list screen that login opens: the mandal and village spinners, the student table and
 * its filters, the offline path, stored phone numbers, exit by back press, the school code dialog
 * and the update dialog. Each test drives the real activity through the base helpers. It reads
 * results from views, from Robolectric's records of dialogs, toasts and started activities, and
 * from the shared student list. ChilddetailsTest reuses alert and cell.
 */
package com.evrolia.ger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrolia.ger.database.DBAdapter;
import com.evrolia.ger.server.WebserviceCall;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import studentdetails.StudentDetailsService;

public class MainActivityTest extends AppTestBase {

    /**
     * Reads the message of the newest AlertDialog shown.
     */
    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Builds the row view from the adapter instead of reading the ListView's children, so rows
     * that were never laid out can still be read.
     */
    static String cell(ListView table, int row, int id) {
        return ((TextView) table.getAdapter().getView(row, null, table).findViewById(id)).getText().toString();
    }

    @Test
    public void mandalPickFillsItsVillages() throws Exception {
        MainActivity main = login("meo_guntur", "guntur@123");
        select((Spinner) main.findViewById(R.id.mandal_sp), "Tenali");
        Spinner villages = (Spinner) main.findViewById(R.id.village_sp);
        // Four items means the placeholder and three villages, sorted by name by the village
        // query.
        assertEquals(4, villages.getCount());
        assertEquals("Angalakuduru", villages.getItemAtPosition(1));
        assertEquals("Kolakaluru", villages.getItemAtPosition(2));
        assertEquals("Nandivelugu", villages.getItemAtPosition(3));
    }

    @Test
    public void villagePickListsItsStudentsAndLogsTheResponse() throws Exception {
        ListView table = table(listVillage("Kolakaluru"));
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals(4, table.getAdapter().getCount());
        // Columns and expected values pair up by index, so both arrays must keep the same length
        // and order.
        int[] columns = {R.id.StudentRepListSno, R.id.StudentRepListStuName, R.id.StudentRepListAadhar,
                R.id.StudentRepListaddress, R.id.StudentRepListrollid, R.id.StudentRepListgeolat,
                R.id.StudentRepListgeolong, R.id.StudentRepListissync, R.id.StudentRepListhof,
                R.id.StudentRepListrelation, R.id.StudentRepListstreet, R.id.StudentRepListward};
        String[] row = {"2", "Lakshmi Devi", "234598765432", "H.No 2-4, Kolakaluru", "S1002", "16.2422", "80.6415",
                "YES", "Ramana", "Daughter", "Main Road", "12"};
        for (int i = 0; i < columns.length; i++) {
            assertEquals(row[i], cell(table, 1, columns[i]));
        }
        // Finding an element from another student's record shows that the raw response was written
        // to the log, not just one field.
        File log = new File(Environment.getExternalStorageDirectory(), "DCIM/.UDISE/log.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("<STUDENTNAME>Sita Rani</STUDENTNAME>"));
    }

    @Test
    public void villageWithoutStudentsHidesTheTableAndShowsTheMessage() throws Exception {
        MainActivity main = listVillage("Angalakuduru");
        // A village with no students hides the table's scroll view and shows the server's no-data
        // message.
        assertEquals(View.GONE, main.findViewById(R.id.horizontalScrollView_mainTable).getVisibility());
        assertEquals("No Data Available", alert());
    }

    @Test
    public void filtersKeepRowsByAadhaarOrWardPrefix() throws Exception {
        MainActivity main = listVillage("Kolakaluru");
        ListView table = table(main);
        EditText aadhaar = (EditText) main.findViewById(R.id.edit);
        EditText ward = (EditText) main.findViewById(R.id.wardedit);
        // Filters apply as the text changes and keep rows whose value starts with it; clearing the
        // text brings back all four rows.
        aadhaar.setText("2345");
        assertEquals(2, table.getAdapter().getCount());
        assertEquals("Ravi Kumar", cell(table, 0, R.id.StudentRepListStuName));
        assertEquals("Lakshmi Devi", cell(table, 1, R.id.StudentRepListStuName));
        aadhaar.setText("");
        assertEquals(4, table.getAdapter().getCount());
        // Ward 21 passes a filter of 2, which shows the match is by prefix and not by equality.
        ward.setText("2");
        assertEquals(2, table.getAdapter().getCount());
        assertEquals("Anil Babu", cell(table, 0, R.id.StudentRepListStuName));
        assertEquals("21", cell(table, 1, R.id.StudentRepListward));
        ward.setText("");
        assertEquals(4, table.getAdapter().getCount());
    }

    @Test
    public void noNetworkShowsTheMessageAndSendsNothing() throws Exception {
        MainActivity main = login("meo_guntur", "guntur@123");
        select((Spinner) main.findViewById(R.id.mandal_sp), "Tenali");
        // The network is dropped after the mandal pick, so only the village request sees the
        // device as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        select((Spinner) main.findViewById(R.id.village_sp), "Kolakaluru");
        assertEquals("Network Not Available, Please try Again!!", alert());
        // Only one progress dialog was ever shown, the one from login, so picking the village
        // started no request.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog).count());
        assertTrue(WebserviceCall.Studentdata.isEmpty());
    }

    @Test
    public void alternateMobileNumbersKeepTheirLeadingZero() throws Exception {
        MainActivity main = login("meo_guntur", "guntur@123");
        SQLiteDatabase database = main.openOrCreateDatabase("ger.db", Context.MODE_PRIVATE, null);
        // Rows are inserted directly with bound strings, so the test checks how these columns
        // store and return text with a leading zero; SQLite would drop that zero in a column with
        // numeric affinity.
        database.execSQL("INSERT INTO HIMS_STAFFREG_DETAILS(STAFF_EMPALTERMOBNO) VALUES (?)", new Object[] {"0987654321"});
        database.execSQL("INSERT INTO HIMS_VARDENREG_DETAILS(VARDEN_ALTERMOBNO) VALUES (?)", new Object[] {"0987654321"});
        database.close();
        // Reads the values back through DBAdapter's own query path.
        DBAdapter db = new DBAdapter(main);
        db.open();
        assertEquals("0987654321", db.getSingleValue("select STAFF_EMPALTERMOBNO from HIMS_STAFFREG_DETAILS"));
        assertEquals("0987654321", db.getSingleValue("select VARDEN_ALTERMOBNO from HIMS_VARDENREG_DETAILS"));
        db.close();
    }

    @Test
    public void backTwiceClosesAndClearsTheStudents() throws Exception {
        MainActivity main = listVillage("Kolakaluru");
        // The first press only warns; the second finishes the screen and clears the shared student
        // list.
        main.onBackPressed();
        assertEquals("Press Again To Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(WebserviceCall.Studentdata.isEmpty());
    }

    @Test
    public void udiseDialogChecksItsFieldsInOrder() throws Exception {
        MainActivity main = listVillage("Kolakaluru");
        // The dialog is opened directly. Submit checks the code, then the class, and closes the
        // dialog only once both are filled.
        main.showUDISELayout("School");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.userDetails_empName_Tv);
        EditText classCode = (EditText) dialog.findViewById(R.id.userDetails_class_Tv);
        View submit = dialog.findViewById(R.id.user_submit_btn);
        submit.performClick();
        assertEquals("Enter UDISE Code", String.valueOf(code.getError()));
        code.setText("28170100101");
        submit.performClick();
        assertEquals("Enter Class Code", String.valueOf(classCode.getError()));
        assertTrue(dialog.isShowing());
        classCode.setText("5");
        submit.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Successfully Submited", alert());
    }

    @Test
    public void tooOldVersionShowsTheUpdateDialogWhoseOkOpensTheStore() throws Exception {
        MainActivity main = login("meo_guntur", "guntur@123");
        // This second service reports a higher version than the first, and the property is changed
        // only after login, so only the later requests reach it.
        StudentDetailsService newer = new StudentDetailsService(0, "2.0", StudentDetailsService.DATA);
        System.setProperty("studentdetails.url", newer.url());
        try {
            select((Spinner) main.findViewById(R.id.mandal_sp), "Tenali");
            select((Spinner) main.findViewById(R.id.village_sp), "Kolakaluru");
            awaitRequest();
        } finally {
            // The service is stopped even if the wait times out.
            newer.stop();
        }
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("New Version Available. Please Click Ok to Continue", ((TextView) update.findViewById(R.id.message_textView)).getText().toString());
        update.findViewById(R.id.ok_button).performClick();
        // OK starts a view intent for the store page and finishes the screen.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.evrolia.ger", store.getDataString());
        assertTrue(main.isFinishing());
    }
}

/*
 * Tests the student detail screen opened by tapping a row of the village list. It covers which
 * section shows for synced and unsynced students, the map intent, the school search dialog with
 * its district, mandal and village spinners, and the checks made on submit. Each test reaches the
 * screen through a real login and village listing, then builds Childdetails from the intent that
 * MainActivity fired. The update test goes back to MainActivity through the controller that the
 * base class keeps.
 */
package com.evrolia.ger;

import static com.evrolia.ger.MainActivityTest.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrolia.ger.server.WebserviceCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ChilddetailsTest extends AppTestBase {

    MainActivity main;

    /** Lists Kolakaluru's students and taps the given row. */
    Childdetails open(int row) throws Exception {
        main = listVillage("Kolakaluru");
        ListView table = table(main);
        // performItemClick needs a row view, so one is built from the adapter; the position and
        // the id are both the row index.
        table.performItemClick(table.getAdapter().getView(row, null, table), row, row);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Childdetails.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without starting them, so the screen is built
        // from the recorded intent.
        return Robolectric.buildActivity(Childdetails.class, next).setup().get();
    }

    static String text(Childdetails child, int id) {
        return ((TextView) child.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedRowOpensItsStudentWithThePartForItsSyncFlag() throws Exception {
        // Row 1 is a synced student, so its screen shows the text section and hides the entry
        // fields; row 0 is not synced and shows the reverse.
        Childdetails synced = open(1);
        assertEquals("Lakshmi Devi", text(synced, R.id.studentname));
        assertEquals("H.No 2-4, Kolakaluru", text(synced, R.id.address));
        assertEquals(View.VISIBLE, synced.findViewById(R.id.textll).getVisibility());
        assertEquals(View.GONE, synced.findViewById(R.id.entrydetailsll).getVisibility());
        // Each call to open logs in again and rebuilds MainActivity, replacing the field main.
        Childdetails open = open(0);
        assertEquals("Ravi Kumar", text(open, R.id.studentname));
        assertEquals(View.GONE, open.findViewById(R.id.textll).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.entrydetailsll).getVisibility());
    }

    @Test
    public void mapSendsTheStudentsLatLongOrSaysThereIsNone() throws Exception {
        Childdetails child = open(0);
        child.findViewById(R.id.udisemap).performClick();
        Intent map = shadowOf(child).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The student's latitude and longitude go into the geo URI's query part.
        assertEquals("geo:0,0?q=16.241,80.64", map.getDataString());
        // Row 2 has no coordinates, so no activity starts and an alert shows instead.
        child = open(2);
        child.findViewById(R.id.udisemap).performClick();
        assertNull(shadowOf(child).getNextStartedActivity());
        assertEquals("Latlongs Not Available", alert());
    }

    /**
     * Tapping the image next to the code opens the search dialog, which is then the newest dialog
     * shown.
     */
    static Dialog schoolSearch(Childdetails child) {
        child.findViewById(R.id.udiseimage).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void schoolSearchFillsAndLocksTheUdiseCode() throws Exception {
        Childdetails child = open(0);
        Dialog dialog = schoolSearch(child);
        select((Spinner) dialog.findViewById(R.id.District_sp1), "Guntur");
        Spinner mandals = (Spinner) dialog.findViewById(R.id.mandal_sp1);
        // Three items means the --Select-- placeholder and the district's two mandals, sorted by
        // name.
        assertEquals(3, mandals.getCount());
        assertEquals("Kollipara", mandals.getItemAtPosition(2));
        select(mandals, "Duggirala");
        Spinner villages = (Spinner) dialog.findViewById(R.id.village_sp1);
        assertEquals(3, villages.getCount());
        assertEquals("Pedakonduru", villages.getItemAtPosition(2));
        // Picking the village sends the school request, and the list fills only once that request
        // answers.
        select(villages, "Chilumuru");
        awaitRequest();
        ListView schools = (ListView) dialog.findViewById(R.id.Reports_listView1);
        assertEquals(2, schools.getAdapter().getCount());
        View row = schools.getAdapter().getView(1, null, schools);
        assertEquals("ZPHS Chilumuru", ((TextView) row.findViewById(R.id.schoolname)).getText().toString());
        // Choosing a school writes its code into the screen's field, disables the field so it
        // cannot be retyped, and closes the dialog.
        schools.performItemClick(row, 1, 1);
        EditText code = (EditText) child.findViewById(R.id.udisecode);
        assertEquals("28170100102", code.getText().toString());
        assertFalse(code.isEnabled());
        assertFalse(dialog.isShowing());

        dialog = schoolSearch(child);
        // A second search can be closed with cancel without picking a school.
        dialog.findViewById(R.id.userDetails_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void districtNameWithAnApostropheIsBound() throws Exception {
        Dialog dialog = schoolSearch(open(0));
        // SP passes the district name as a bound value, so the apostrophe is read as text and the
        // mandals still load.
        select((Spinner) dialog.findViewById(R.id.District_sp1), "Dr. B.R. Ambedkar's Konaseema");
        Spinner mandals = (Spinner) dialog.findViewById(R.id.mandal_sp1);
        assertEquals(3, mandals.getCount());
        assertEquals("Allavaram", mandals.getItemAtPosition(1));
    }

    /** Opens the first student and sends class 5 with the given school code. */
    Childdetails submitCode(String code) throws Exception {
        Childdetails child = open(0);
        // A class has to be picked, since submit asks for it before it looks at the code.
        select((Spinner) child.findViewById(R.id.studentclass), "5");
        ((EditText) child.findViewById(R.id.udisecode)).setText(code);
        child.findViewById(R.id.user_submit_btn).performClick();
        awaitRequest();
        return child;
    }

    @Test
    public void updateReturnsToTheListShowingYes() throws Exception {
        Childdetails child = submitCode("28170100101");
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Successfully Updated", ((TextView) done.findViewById(R.id.message_textView)).getText().toString());
        done.findViewById(R.id.ok_button).performClick();
        assertTrue(child.isFinishing());
        // The success is written into the shared student list that MainActivity shows.
        assertEquals("YES", WebserviceCall.Studentdata.get(0).get("UPDATEDSTATUS"));
        // Every captured log line is searched, not only the last one.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("234567890123")));
        // The kept controller belongs to the same activity held in main, so pausing and resuming
        // it lets the table show the changed list.
        mainController.pause().resume();
        assertEquals("YES", MainActivityTest.cell(table(main), 0, R.id.StudentRepListissync));
    }

    @Test
    public void unknownSchoolCodeShowsTheServersMessage() throws Exception {
        Childdetails child = submitCode("99999999999");
        assertEquals("Invalid SchoolCode Please Enter Valid School Code", alert());
        // After a failed update the screen stays open so the user can try again.
        assertFalse(child.isFinishing());
    }

    @Test
    public void submitAsksForClassThenCodeOrReasonThenMigrationRemarks() throws Exception {
        Childdetails child = open(0);
        View submit = child.findViewById(R.id.user_submit_btn);
        // Submit stops at the first missing value, in this order: class, then code or reason, then
        // remarks once Migration is chosen.
        submit.performClick();
        assertEquals(" Please Select Class", alert());
        select((Spinner) child.findViewById(R.id.studentclass), "5");
        submit.performClick();
        assertEquals("Enter UDISE Code or Please Select Reason", alert());
        select((Spinner) child.findViewById(R.id.reasonspinner), "Migration");
        // Choosing Migration shows the remarks field and makes it required.
        assertEquals(View.VISIBLE, child.findViewById(R.id.remarks_ll).getVisibility());
        submit.performClick();
        EditText remarks = (EditText) child.findViewById(R.id.remarks);
        // A missing remark is reported as an error on the field itself, not as an alert.
        assertEquals("Enter Remarks for Migration", String.valueOf(remarks.getError()));
        remarks.setText("Moved to Hyderabad");
        submit.performClick();
        awaitRequest();
        assertEquals("Successfully Updated", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_textView)).getText().toString());
    }
}

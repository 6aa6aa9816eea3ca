/*
 * Checks both outcomes of the login screen against the test service. A good login opens
 * MainActivity, labelled with the user's district and with its mandals loaded. A wrong password
 * leaves the user on the login screen and shows the server's message.
 */
package com.evrolia.ger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void goodLoginOpensMainWithTheDistrictAndItsMandals() throws Exception {
        MainActivity main = login("meo_guntur", "guntur@123");
        // The label shows the district that the login returned.
        assertEquals("Guntur", ((TextView) main.findViewById(R.id.meotv)).getText().toString());
        Spinner mandals = (Spinner) main.findViewById(R.id.mandal_sp);
        // Three items means the placeholder and the district's two mandals, in the name order that
        // the mandal query sorts by.
        assertEquals(3, mandals.getCount());
        assertEquals("Mangalagiri", mandals.getItemAtPosition(1));
        assertEquals("Tenali", mandals.getItemAtPosition(2));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // login returns null when no activity was started, which is how a failed login shows up
        // here.
        assertNull(login("meo_guntur", "wrong"));
        assertEquals("Invalid User Name / Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

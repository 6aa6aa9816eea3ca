/*
 * Shared base for the Robolectric tests. Before each test it starts a StudentDetailsService and
 * clears the app's static client state; after the test it stops that service. The helpers drive
 * the real screens: login fills the fields and taps the button, select picks spinner items, and
 * awaitRequest waits for the reply. Replies arrive asynchronously, so the helpers poll and idle
 * the main looper instead of assuming a callback has already run. listVillage builds on login, and
 * both leave the MainActivity controller in a static field that later tests use to pause and
 * resume the screen.
 */
package com.evrolia.ger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evrolia.ger.server.WebserviceCall;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import studentdetails.StudentDetailsService;

/** Runs each test against a fresh stand-in service, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    StudentDetailsService service;
    /**
     * Static so that a test can pause and resume the MainActivity it opened after moving on to
     * another screen; each login replaces it.
     */
    static ActivityController<MainActivity> mainController;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port; the update test builds a second service with a
        // higher version to get the update reply.
        service = new StudentDetailsService(0, "1.0", StudentDetailsService.DATA);
        // Requests go to this instance through this property, which the update test later points
        // elsewhere.
        System.setProperty("studentdetails.url", service.url());
        // The student list and the back-press count are static and outlive a test, so both are
        // reset; otherwise a test could start with a press already counted.
        WebserviceCall.Studentdata.clear();
        MainActivity.backPressCount = 0;
    }

    @After
    public void stopService() {
        service.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks every 20 ms for up to ten seconds and runs queued main-thread work before each
        // check, because posted callbacks only run when the looper idles.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Waits until the request just sent has closed its progress dialog and called back. */
    static void awaitRequest() throws InterruptedException {
        // Keeps the last ProgressDialog shown, so it must be called after the request has started;
        // otherwise it waits on an older, already closed dialog.
        Dialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progress = dialog instanceof ProgressDialog ? dialog : progress;
        }
        Dialog last = progress;
        await(() -> !last.isShowing());
    }

    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                // Passing false applies the selection without animation, and idling the looper
                // then delivers the selection callback, which can send a request.
                spinner.setSelection(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail(item + " is not in the spinner");
    }

    /** Logs in through the launcher and returns the MainActivity that it opens. */
    static MainActivity login(String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        awaitRequest();
        // When no activity was started the login failed, and the caller gets null so it can check
        // the alert instead.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // MainActivity is built from the very intent that the login started, so it receives
        // whatever that intent carries.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainController.get();
    }

    /** Logs in as the Guntur user and lists the students of a Tenali village. */
    static MainActivity listVillage(String village) throws InterruptedException {
        // Picking the mandal fills the village spinner, and picking the village sends the student
        // request that awaitRequest then waits for.
        MainActivity main = login("meo_guntur", "guntur@123");
        select((Spinner) main.findViewById(R.id.mandal_sp), "Tenali");
        select((Spinner) main.findViewById(R.id.village_sp), village);
        awaitRequest();
        return main;
    }

    static ListView table(MainActivity main) {
        return (ListView) main.findViewById(R.id.Reports_listView);
    }
}

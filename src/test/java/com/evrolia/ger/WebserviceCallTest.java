/*
 * Checks what WebserviceCall's four SOAP methods return, and which ServerResponseListener method
 * RequestServer picks, for replies from a local JDK HttpServer whose reply each test sets. answer
 * wraps a text in a SOAP envelope and points studentdetails.url at that server, and call makes a
 * new WebserviceCall for every request. Results are read from the returned int and from static
 * fields such as WebserviceCall.Error and HomeData.rErrorMsgFromServer, so each one is checked
 * right after the call that set it.
 */
package com.evrolia.ger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.evrolia.ger.server.RequestServer;
import com.evrolia.ger.server.ServerResponseListener;
import com.evrolia.ger.server.WebserviceCall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** WebserviceCall's answers and RequestServer's result codes, against the stand-in or a server that answers as told. */
public class WebserviceCallTest extends AppTestBase {

    HttpServer server;
    /**
     * Written on the test thread and read on the server's thread, hence volatile; while it is
     * still null, a request makes the handler throw.
     */
    volatile String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which answer reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler ignores the request and sends body as it is, whatever method or parameters
        // were posted.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Makes the server return the text as the SOAP call's result. */
    void answer(String text) {
        // Escaping & and < makes the text plain content of return, so <ERROR>Server busy</ERROR>
        // travels as &lt;ERROR>Server busy&lt;/ERROR> and reads back unchanged.
        body = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><r><return>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</return></r></S:Body></S:Envelope>";
        System.setProperty("studentdetails.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** A call reads the service's address when it is made. */
    static WebserviceCall call() {
        return new WebserviceCall(RuntimeEnvironment.getApplication());
    }

    static HashMap<String, String> place(String district, String mandal, String village) {
        HashMap<String, String> param = new HashMap<>();
        param.put("districtId", district);
        param.put("mandalId", mandal);
        param.put("villageId", village);
        param.put("deviceVersion", "1.0");
        return param;
    }

    @Test
    public void listAnswers() throws Exception {
        // These calls come before any answer, so they use whatever address studentdetails.url held
        // on entry and expect that service's rows.
        HashMap<String, String> param = place("11", "1151", "115102");
        assertEquals(100, call().getPeopleHubSchoolInformation(param));
        assertEquals(1, WebserviceCall.Schooldata.size());
        assertEquals("MPPS Pedakonduru", WebserviceCall.Schooldata.get(0).get("SCHOOLNAME"));
        assertEquals(100, call().getPeopleHubStudentInformation(place("11", "1101", "110102")));
        assertEquals(1, WebserviceCall.Studentdata.size());
        assertEquals("Kiran Teja", WebserviceCall.Studentdata.get(0).get("STUDENTNAME"));
        // A village with no rows gives 101, with the text in WebserviceCall.Error.
        assertEquals(101, call().getPeopleHubSchoolInformation(place("11", "1152", "115201")));
        assertEquals("No Data Available", WebserviceCall.Error);

        answer("<ERROR>Please Update Your Device Version</ERROR>");
        assertEquals(500, call().getPeopleHubSchoolInformation(param));
        assertEquals(500, call().getPeopleHubStudentInformation(param));
        answer("<ERROR>Data Not Available</ERROR>");
        assertEquals(101, call().getPeopleHubSchoolInformation(param));
        assertEquals("Data Not Available", WebserviceCall.Error);
        // The same reply is 101 for schools but 110 for students.
        assertEquals(110, call().getPeopleHubStudentInformation(param));
        answer("<ERROR>Server busy</ERROR>");
        // Other ERROR text is 110, with the text in HomeData.rErrorMsgFromServer instead of
        // WebserviceCall.Error.
        assertEquals(110, call().getPeopleHubSchoolInformation(param));
        assertEquals("Server busy", HomeData.rErrorMsgFromServer);
        answer("");
        assertEquals(110, call().getPeopleHubStudentInformation(param));
        assertEquals("Data not found,Please try again later!", HomeData.rErrorMsgFromServer);
        answer("<OTHER>x</OTHER>");
        // With no ERROR element and no list, the result is 101 with a fixed message for schools
        // and 110 for students.
        assertEquals(101, call().getPeopleHubSchoolInformation(param));
        assertEquals("Data Not Found,Please try again!!", WebserviceCall.Error);
        assertEquals(110, call().getPeopleHubStudentInformation(param));
    }

    @Test
    public void updateAndLoginAnswers() throws Exception {
        HashMap<String, String> param = place("11", "1101", "110101");
        answer("Student Not Found");
        assertEquals(101, call().updateStudentInformation(param));
        assertEquals("Student Not Found", WebserviceCall.Error);
        answer("<OTHER>x</OTHER>");
        assertEquals(101, call().checkLoginDetails(param));
        answer("");
        assertEquals(110, call().checkLoginDetails(param));
        // This text is capitalized here and lower-case in the callback test; both lead to the
        // update outcome.
        answer("Please update your version");
        assertEquals(500, call().updateStudentInformation(param));
        assertEquals(500, call().checkLoginDetails(param));
    }

    @Test
    public void transportFailures() throws Exception {
        HashMap<String, String> param = place("11", "1101", "110101");
        // answer only aims studentdetails.url at this server; body is then replaced with replies
        // that answer cannot build.
        answer("");
        body = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault><faultstring>Boom</faultstring></S:Fault></S:Body></S:Envelope>";
        // A SOAP fault gives 103, as a stopped server does below, while non-XML text gives 105.
        assertEquals(103, call().getPeopleHubStudentInformation(param));
        body = "Not XML";
        assertEquals(105, call().getPeopleHubStudentInformation(param));
        server.stop(0);
        assertEquals(103, call().getPeopleHubStudentInformation(param));
    }

    static void send(Activity activity, ServerResponseListener listener) throws InterruptedException {
        RequestServer request = new RequestServer(activity);
        place("11", "1151", "115101").forEach(request::addParam);
        request.ProccessRequest(listener, "getPeopleHubSchoolInformation");
        awaitRequest();
    }

    @Test
    public void resultCodesReachTheRightCallback() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StringBuilder calls = new StringBuilder();
        ServerResponseListener listener = new ServerResponseListener() {
            public void Success(String methodName) {
                calls.append("Success ").append(methodName).append('|');
            }

            public void Fail(String errorMessage, String method_Name) {
                calls.append("Fail ").append(errorMessage).append('|');
            }

            public void NetworkNotAvail() {
                calls.append("NetworkNotAvail|");
            }

            public void AppUpdate() {
                calls.append("AppUpdate|");
            }
        };
        // This first send precedes answer, so it goes to the address held on entry and should
        // succeed.
        send(activity, listener);
        answer("No Data Available");
        send(activity, listener);
        answer("<ERROR>Server busy</ERROR>");
        send(activity, listener);
        answer("please update your version");
        send(activity, listener);
        body = "Not XML";
        send(activity, listener);
        server.stop(0);
        send(activity, listener);
        // With the shadow reporting no active network, NetworkNotAvail must fire at once, since no
        // awaitRequest follows before the check.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new RequestServer(activity).ProccessRequest(listener, "getPeopleHubSchoolInformation");
        // Plain and ERROR replies reach Fail with their text, the version reply reaches AppUpdate,
        // and non-XML text and a stopped server reach Fail with fixed messages.
        assertEquals("Success getPeopleHubSchoolInformation|Fail No Data Available|Fail Server busy|AppUpdate|"
                + "Fail Data parsing error, Please try again!!|Fail Failed to connect to the server|NetworkNotAvail|", calls.toString());
    }
}

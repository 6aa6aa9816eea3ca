/*
 * The launcher. The user name and password go to checkLoginDetails; on success
 * WebserviceCall.Meodetails holds the user's district and MainActivity opens.
 */
package com.evrolia.ger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrolia.ger.server.RequestServer;
import com.evrolia.ger.server.ServerResponseListener;

/**
 * Acts as its own ServerResponseListener, so whatever the login request reports comes back through
 * the four callbacks at the end of this class.
 */
public class LoginActivity extends Activity implements ServerResponseListener {

    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // The version is read before any click can send a request, because the login sends it as
        // deviceVersion.
        HomeData.readDeviceDetails(this);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, no request is built and only the message shows.
                if (RequestServer.isNetworkAvailable(LoginActivity.this)) {
                    RequestServer request = new RequestServer(LoginActivity.this);
                    // The user name is trimmed but the password is sent exactly as typed, so
                    // spaces in it count.
                    request.addParam("userName", username.getText().toString().trim());
                    request.addParam("password", password.getText().toString());
                    request.addParam("deviceVersion", HomeData.sAppVersion);
                    // The request and the call are both given this activity, which is how the
                    // outcome finds its way back to these callbacks.
                    request.ProccessRequest(LoginActivity.this, "checkLoginDetails");
                } else {
                    Dialogs.AlertDialogs(LoginActivity.this, "Network Not Available, Please try Again!!");
                }
            }
        });
    }

    @Override
    public void Success(String response) {
        // Finishing the login screen keeps it out of the back stack behind MainActivity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void Fail(String response, String method) {
        // The response text is shown unchanged, such as the server's own message for a wrong
        // password.
        Dialogs.AlertDialogs(this, response);
    }

    @Override
    public void NetworkNotAvail() {
        Dialogs.AlertDialogs(this, "Network Not Available, Please try Again!!");
    }

    @Override
    public void AppUpdate() {
        // Hands off to the shared update dialog, whose OK opens the store page and finishes this
        // screen.
        Dialogs.AppUpdate(this);
    }
}

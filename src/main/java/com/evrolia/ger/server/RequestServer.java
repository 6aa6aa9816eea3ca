package com.evrolia.ger.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evrolia.ger.HomeData;

import java.util.HashMap;

/**
 * Runs one web service call on a background thread and reports the result to a
 * ServerResponseListener on the thread that called ProccessRequest.
 */
public class RequestServer extends Thread implements ErrorCodes {

    // Variable Declaration
    Context mContext;
    HashMap<String, String> paramList;
    Handler mUIHandler;
    ServerResponseListener listener;
    ProgressDialog progressDialog;
    // The method name of this request
    public String methodName;

    /**
     * Constructor that is used to initialize the RequestServer
     */

    public RequestServer(Context context) {
        mContext = context;
        paramList = new HashMap<String, String>();
    }

    /**
     * This function is used to add parameters to the HashMap.
     */

    public void addParam(String key, String value) {
        paramList.put(key, value);
    }

    /**
     * This function is used to check the availability of Internet/Network.
     */

    public static boolean isNetworkAvailable(Context mContext1) {
        Log.d("network", "checking if network available");
        NetworkInfo networkInfo;

        ConnectivityManager connectivityManager;

        // The loop body runs only once: a null network returns early, otherwise the loop condition
        // is false.
        do {

            connectivityManager = (ConnectivityManager) mContext1
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            Log.d("network", "net object is............." + networkInfo);
            if (networkInfo == null) {
                return false;
            }

        } while (networkInfo == null);

        // An active network that is not connected also counts as unavailable.
        return networkInfo.isConnected();
    }


    /**
     * This function runs the given server method if the network is available.
     */
    public void ProccessRequest(ServerResponseListener listener, String method_Name) {
        // Assign listener to global listener
        this.listener = listener;
        methodName = method_Name;
        if (isNetworkAvailable(mContext))
            Loaddata();
        else
            this.listener.NetworkNotAvail();
    }


    /**
     * This function is used to call Parsethread by sending the proper
     * information to the server using HashMap
     */

    private void Loaddata() {
        // A ProgressDialog needs an Activity context. Loaddata must run on a thread with a Looper,
        // because the Handler below binds to the current thread.
        progressDialog = new ProgressDialog(mContext);

        try {
            //Handling message from parse thread
            mUIHandler = new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    // The dialog is dismissed before every result, including codes that match no
                    // branch.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (msg.what == 100) {
                        // Passes the success message to server response
                        // listener when it receives successful data from
                        // server
                        listener.Success(methodName);
                    } else if (msg.what == 110) {
                        // Alert the error message if the request is fail
                        // from Server.
                        listener.Fail(HomeData.rErrorMsgFromServer, methodName);
                    } else if (msg.what == 101) {
                        // Error reported by the web service call
                        listener.Fail(WebserviceCall.Error, methodName);
                    } else if (msg.what == 105) {
                        // Passes the parsing error message to app
                        listener.Fail("Data parsing error, Please try again!!",
                                methodName);
                    } else if (msg.what == 107
                            || msg.what == 104) {
                        //handling the error messages while obtaining time outs
                        //while communicating with server
                        listener.Fail("Connection Time out, Please try again!!",
                                methodName);
                    } else if (msg.what == 102
                            || msg.what == 103) {
                        //handling error if the application fails to create the connection with server
                        listener.Fail("Failed to connect to the server",
                                methodName);
                    } else if (msg.what == 500) {
                        // 500 is the only code that triggers an app update.
                        listener.AppUpdate();
                    } else if (msg.what == 5) {
                        listener.Fail("Connection Time out, Please try again!!",
                                methodName);
                    } else {
                        // Other codes, such as 98 from a thrown exception or 0 for an unknown
                        // method, are failures too.
                        listener.Fail("Something went wrong, Please try again!!", methodName);
                    }


                }
            };
            // Displays the Pop-up
            progressDialog.setCancelable(false);
            progressDialog.setMessage(" Please Wait......");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Calls parse thread which interact with Server
            new ParseThread().start();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * This class is used to interact with server by creating Inner Class
     */

    public class ParseThread extends Thread {
        /**
         * This function is used to run the process.
         */
        @Override
        public void run() {
            Message mMesaage = new Message();
            try {
                System.out.println("***********Inside Parsethread**********");
                WebserviceCall service = new WebserviceCall(mContext);

                int response = 0;

                // The match ignores case. An unknown name leaves response at 0, which the handler
                // reports as a failure.
                if (methodName.equalsIgnoreCase("getPeopleHubSchoolInformation")) {
                    response = service.getPeopleHubSchoolInformation(paramList);
                } else if (methodName.equalsIgnoreCase("getPeopleHubStudentInformation")) {
                    response = service.getPeopleHubStudentInformation(paramList);
                } else if (methodName.equalsIgnoreCase("updateStudentInformation")) {
                    response = service.updateStudentInformation(paramList);
                } else if (methodName.equalsIgnoreCase("checkLoginDetails")) {
                    response = service.checkLoginDetails(paramList);
                }


                // The result code from WebserviceCall is passed as msg.what and read by the UI
                // handler.
                mMesaage.what = response;
                System.out.println(response);
                if (mUIHandler != null) {
                    mUIHandler.sendMessage(mMesaage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // sending the message with 98 to UI Thread
                mMesaage.what = 98;
                // This path does not check mUIHandler for null.
                mUIHandler.sendMessage(mMesaage);
            }

        }
    }
}

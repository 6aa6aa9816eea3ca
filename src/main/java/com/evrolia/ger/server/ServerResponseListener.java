package com.evrolia.ger.server;

/**
 * Callbacks run on the thread that started the request, after the progress dialog has closed.
 */
public interface ServerResponseListener
{
    void Success(String methodName);

    /**
     * method_Name is the static RequestServer.methodName as it stood when the result was
     * delivered.
     */
    void Fail(String errorMessage,String method_Name);

    void NetworkNotAvail();

    void AppUpdate();

}

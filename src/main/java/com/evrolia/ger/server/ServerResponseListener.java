package com.evrolia.ger.server;

/**
 * Callbacks run on the thread that started the request, after the progress dialog has closed.
 */
public interface ServerResponseListener
{
    void Success(String methodName);

    /**
     * method_Name is the method name of the request that failed.
     */
    void Fail(String errorMessage,String method_Name);

    void NetworkNotAvail();

    void AppUpdate();

}

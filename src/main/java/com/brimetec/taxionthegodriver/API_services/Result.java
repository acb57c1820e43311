package com.brimetec.taxionthegodriver.API_services;

/**
 * Receives the answer of an API_Service or Execute_API request on the UI thread. success is false
 * when the request failed or the server answered with an HTTP error; response is then "".
 */
public interface Result {

    void getResult(boolean success, String response);
}

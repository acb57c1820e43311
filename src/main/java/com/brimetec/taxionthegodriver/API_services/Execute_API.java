package com.brimetec.taxionthegodriver.API_services;

import android.content.Context;

import java.util.Map;

/**
 * API_Service for a complete url, which is used as given.
 */
public class Execute_API extends API_Service {

    public Execute_API(Context context, Result result, String url, Map<String, String> params, String method) {
        super(context, result, url, params, method);
    }

    @Override
    protected String getUrl() {
        return url;
    }
}

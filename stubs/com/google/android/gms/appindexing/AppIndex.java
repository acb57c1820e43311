// Stand-in for Play services' App Indexing AppIndex (com.google.android.gms.appindexing): only the API token the app adds to its client.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api();
}

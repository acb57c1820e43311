// Stand-in for Play services' Api (com.google.android.gms.common.api): a token naming an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
}

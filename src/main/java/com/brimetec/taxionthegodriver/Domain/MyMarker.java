package com.brimetec.taxionthegodriver.Domain;

/**
 * Data kept for a map marker; the maps only hold it per marker.
 */
public class MyMarker {
}

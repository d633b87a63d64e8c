// Stand-in for Play services' exception: Play services need an update.
package com.google.android.gms.common;

/**
 * Holds no status code or intent, unlike Play services' exception, which carries both.
 */
public class GooglePlayServicesRepairableException extends Exception {
}

/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging, which
 * cannot be had here: only the scope name used to ask InstanceID for a push token.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

	public static final String INSTANCE_ID_SCOPE = "GCM";
}

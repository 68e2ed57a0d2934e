/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceID, which cannot be had
 * here. Each install gets a random id, kept in its own preferences; a token is made from that id,
 * the authorized entity and the scope, so it stays the same for them until the app data is
 * cleared. Nothing is sent anywhere.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private static InstanceID sInstance;

	private final SharedPreferences mPrefs;

	private InstanceID(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
	}

	public static synchronized InstanceID getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new InstanceID(context);
		}
		return sInstance;
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		String id;
		synchronized (mPrefs) {
			id = mPrefs.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				mPrefs.edit().putString("id", id).apply();
			}
		}
		// Made locally and never throws; the real call blocks on the network.
		return UUID.nameUUIDFromBytes((id + "|" + authorizedEntity + "|" + scope).getBytes("UTF-8")).toString();
	}
}

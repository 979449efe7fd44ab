// Stand-in for the Google Mobile Ads SDK's AdRequest, which cannot be had here. It only keeps
// what the app puts into a request; nothing is sent anywhere.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	final List<String> testDevices;
	final List<String> keywords;
	final Location location;

	private AdRequest(Builder builder) {
		testDevices = new ArrayList<String>(builder.testDevices);
		keywords = new ArrayList<String>(builder.keywords);
		location = builder.location;
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private final List<String> keywords = new ArrayList<String>();
		private Location location;

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public Builder setLocation(Location elocation) {
			location = elocation;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}

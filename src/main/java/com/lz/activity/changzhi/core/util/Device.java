/*
 * Gathers device, SIM, network, build and app-version details into public static fields, and
 * resolves the current city name from the network provider's last known location. init must run
 * with a Context before any field is read; until then every field holds its default of null or 0.
 * getCity does not depend on init: it goes from a LocationManager lookup through the Geocoder to
 * the locality of the first address.
 */
package com.lz.activity.changzhi.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Device {
	// CellLocation
	public static CdmaCellLocation cdmaCellLocation;
	public static GsmCellLocation gsmCellLocation;

	// PackageManager
	public static String versionName;

	// Build.VERSION
	public static String codeName;
	public static String incremental;
	public static String release;
	public static String sdk;
	public static int sdkInt;

	// Build
	public static String board;
	public static String bootloader;
	public static String brand;
	public static String cpuABI;
	public static String cpuABI2;
	public static String device;
	public static String display;
	public static String fingerPrint;
	public static String hardware;
	public static String host;
	public static String id;
	public static String manufacturer;
	public static String model;
	public static String product;
	public static String radio;
	public static String serial;
	public static String tags;
	public static long time;
	public static String type;
	public static String user;

	// TelephonyManager
	public static String deviceId;
	public static String deviceSoftwareVersion;
	public static String line1Number;
	public static String networkCountryIso;
	public static String networkOperator;
	public static String networkOperatorName;
	public static String simCountryIso;
	public static String simOperator;
	public static String simOperatorName;
	public static String simSerialNumber;
	public static String subscriberId;

	/**
	 * Reads the telephony values first, then the cell location, then the version name, then the
	 * Build constants. Several TelephonyManager getters return null when the value is unavailable,
	 * for example with no SIM present.
	 */
	public static void init(Context context) {
		// TelephonyManager
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = manager.getDeviceId();
		deviceSoftwareVersion = manager.getDeviceSoftwareVersion();
		line1Number = manager.getLine1Number();
		networkCountryIso = manager.getNetworkCountryIso();
		networkOperator = manager.getNetworkOperator();
		networkOperatorName = manager.getNetworkOperatorName();
		simCountryIso = manager.getSimCountryIso();
		simOperator = manager.getSimOperator();
		simOperatorName = manager.getSimOperatorName();
		simSerialNumber = manager.getSimSerialNumber();
		subscriberId = manager.getSubscriberId();

		// CellLocation
		CellLocation cellLocation = manager.getCellLocation();
		if (cellLocation instanceof CdmaCellLocation) {
			cdmaCellLocation = (CdmaCellLocation) cellLocation;
		} else if (cellLocation instanceof GsmCellLocation) {
			gsmCellLocation = (GsmCellLocation) cellLocation;
		}

		// PackageManager
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Build.VERSION
		codeName = Build.VERSION.CODENAME;
		incremental = Build.VERSION.INCREMENTAL;
		release = Build.VERSION.RELEASE;
		sdk = Build.VERSION.SDK;
		sdkInt = Build.VERSION.SDK_INT;

		// Build
		board = Build.BOARD;
		brand = Build.BRAND;
		cpuABI = Build.CPU_ABI;
		device = Build.DEVICE;
		display = Build.DISPLAY;
		fingerPrint = Build.FINGERPRINT;
		host = Build.HOST;
		id = Build.ID;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		product = Build.PRODUCT;
		tags = Build.TAGS;
		time = Build.TIME;
		type = Build.TYPE;
		user = Build.USER;
	}

	/**
	 * Returns the locality of the last network-provider location, or a fixed message string when
	 * no location is known. It returns null when the geocoder finds no locality, fails, or any
	 * exception is thrown.
	 */
	public static String getCity(Context context) {
		String city = null;
		try {
			final String serviceName = Context.LOCATION_SERVICE;
			final LocationManager locationManager = (LocationManager) context
					.getSystemService(serviceName);
			final String provider = LocationManager.NETWORK_PROVIDER;
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// Uses only the cached last location without requesting an update, so the result may
			// be stale or null.
			Location location = locationManager.getLastKnownLocation(provider);
			city = updateWithNewLocation(location, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}

	/**
	 * Takes the first geocoded address and returns its locality, which can itself be null.
	 */
	private static String updateWithNewLocation(Location location,
			Context activity) {
		String latLongString = null;
		if (location != null) {
			List<Address> addList = null;
			final Geocoder ge = new Geocoder(activity, Locale.getDefault());
			try {
				// Truncates each coordinate toward zero to six decimal places. For example,
				// 37.1234567 becomes (int) 37123456.7 = 37123456, then 37.123456. Values stay
				// within int range, since 180 x 1E6 is below 2^31.
				final double lat = (double) ((int) (location.getLatitude() * 1E6) / 1E6);
				final double lng = (double) ((int) (location.getLongitude() * 1E6) / 1E6);
				// Asks for at most one address. An IOException leaves addList null, so the result
				// stays null.
				addList = ge.getFromLocation(lat, lng, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e("os", "addList: " + addList);
			if (addList != null && addList.size() > 0) {
				Address ad = addList.get(0);
				latLongString = ad.getLocality();
			}
			Log.e("os", "您当前的位置是: " + latLongString);
		} else {
			// Returned to getCity in place of a city name, so callers cannot tell it apart by
			// type.
			latLongString = "无法获取地理信息";
		}
		return latLongString;
	}

}

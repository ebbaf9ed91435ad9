package com.galsavik.media.analytics.core;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Device attributes collected once at construction. Only network type and orientation are re-read
 * by their getters.
 */
public class DeviceInfo {

	private String networkType;
	private String deviceType;
	private String device;
	private String locale;
	private String osVersion;
	private String carrier;
	private String model;
	private String platform;
	private String screenResolution;
	private String sdkVersion;
	private String product;
	private String density;
	private String manufacturer;
	private String orientation;
	private Context context;
	private String deviceId;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 */
	public DeviceInfo(Context context) {
		super();
		this.context = context;
		// Must run after the context field is set, because detectTablet reads this.context rather
		// than its argument.
		collectDeviceInfo(context);
	}

	/**
	 * Collect device information
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 */
	private void collectDeviceInfo(Context context) {
		resolveNetworkType(context);
		resolveDeviceType(context);
		resolveDevice();
		resolveLocale();
		resolveOsVersion();
		resolveCarrier(context);
		resolvePlatform();
		resolveModel();
		resolveScreenResolution(context);
		resolveSdkVersion();
		resolveProduct();
		resolveDensity(context);
		resolveManufacturer();
		resolveOrientation(context);
	}

	/**
	 * Resolve the orientation of device
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 */
	private void resolveOrientation(Context context) {
		// Any value other than portrait, including undefined, is reported as "LANDSCAPE".
		this.orientation = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				? "PORTRAIT"
				: "LANDSCAPE";
	}

	/**
	 * Resolve the Manufacturer of device
	 */
	private void resolveManufacturer() {
		this.manufacturer = android.os.Build.MANUFACTURER;
	}

	/**
	 * Resolve the Density of device; always stored as "unknown"
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 */
	private void resolveDensity(Context context) {
		try {
			int density = context.getResources().getDisplayMetrics().densityDpi;
			switch (density) {
				default :
					break;
			}
		} catch (Exception e) {
		}
		this.density = "unknown";
	}

	/**
	 * Resolve the Product of device
	 */
	private void resolveProduct() {
		this.product = android.os.Build.PRODUCT;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Set the Product of device
	 * 
	 * @param product
	 *            Product name.
	 */
	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * Resolve the SDK Version of device
	 */
	private void resolveSdkVersion() {
		// Whatever branch is taken, the stored value is always the numeric API level, e.g. "21".
		try {
			switch (android.os.Build.VERSION.SDK_INT) {
				case android.os.Build.VERSION_CODES.BASE :
					AndroidVersion.BASE.getLabel();
					break;

				case android.os.Build.VERSION_CODES.BASE_1_1 :
					AndroidVersion.BASE_1.getLabel();
					break;

				case android.os.Build.VERSION_CODES.CUPCAKE :
					AndroidVersion.CUPCAKE.getLabel();
					break;

				case android.os.Build.VERSION_CODES.DONUT :
					AndroidVersion.DONUT.getLabel();
					break;

				case android.os.Build.VERSION_CODES.ECLAIR :
					AndroidVersion.ECLAIR.getLabel();
					break;

				case android.os.Build.VERSION_CODES.ECLAIR_0_1 :
					AndroidVersion.ECLAIR_MR1.getLabel();
					break;

				case android.os.Build.VERSION_CODES.ECLAIR_MR1 :
					AndroidVersion.ECLAIR_MR2.getLabel();
					break;

				case android.os.Build.VERSION_CODES.FROYO :
					AndroidVersion.FROYO.getLabel();
					break;

				case android.os.Build.VERSION_CODES.GINGERBREAD :
					AndroidVersion.GINGERBREAD.getLabel();
					break;

				case android.os.Build.VERSION_CODES.GINGERBREAD_MR1 :
					AndroidVersion.GINGERBREAD_MR1.getLabel();
					break;

				case android.os.Build.VERSION_CODES.HONEYCOMB :
					AndroidVersion.HONEYCOMB.getLabel();
					break;

				case android.os.Build.VERSION_CODES.HONEYCOMB_MR1 :
					AndroidVersion.HONEYCOMB_MR1.getLabel();
					break;

				case android.os.Build.VERSION_CODES.HONEYCOMB_MR2 :
					AndroidVersion.HONEYCOMB_MR2.getLabel();
					break;

				case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH :
					AndroidVersion.ICE_CREAM_SANDWICH.getLabel();
					break;

				case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 :
					AndroidVersion.ICE_CREAM_SANDWICH_MR1.getLabel();
					break;

				case android.os.Build.VERSION_CODES.JELLY_BEAN :
					AndroidVersion.JELLY_BEAN.getLabel();
					break;

				case android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 :
					AndroidVersion.JELLY_BEAN_MR1.getLabel();
					break;

				case android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 :
					AndroidVersion.JELLY_BEAN_MR2.getLabel();
					break;

				case android.os.Build.VERSION_CODES.KITKAT :
					AndroidVersion.KIT_KAT.getLabel();
					break;

				case android.os.Build.VERSION_CODES.KITKAT_WATCH :
					AndroidVersion.KIT_KAT.getLabel();
				case android.os.Build.VERSION_CODES.LOLLIPOP :
					AndroidVersion.LOLLIPOP.getLabel();
					break;

				default :
					break;

			}
		} catch (Exception e) {
		}
		this.sdkVersion = android.os.Build.VERSION.SDK_INT + "";
	}

	/**
	 * Resolve the Screen Resolution of device
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 */
	private void resolveScreenResolution(Context context) {
		String resolution = "unknown";
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// Pixel size in the current rotation, e.g. "1080x1920" in portrait. Stays "unknown" if
			// any lookup throws.
			resolution = metrics.widthPixels + "x" + metrics.heightPixels;
		} catch (Exception e) {
		}
		this.screenResolution = resolution;
	}

	/**
	 * Resolve the Platform of device
	 */
	private void resolvePlatform() {
		this.platform = "A";
	}

	/**
	 * Resolve the model of device
	 */
	private void resolveModel() {
		this.model = android.os.Build.MODEL;
	}

	/**
	 * Resolve the carrier
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 */
	private void resolveCarrier(Context context) {
		// An empty operator name is stored as returned. "unknown" remains only when an exception
		// is thrown.
		String carrier = "unknown";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperatorName = telephonyManager
					.getNetworkOperatorName();
			if (null == networkOperatorName || networkOperatorName.length() < 1) {

			}
			carrier = telephonyManager.getNetworkOperatorName();
		} catch (Exception e) {
		}
		this.carrier = carrier;
	}

	/**
	 * Resolve the os version
	 */
	private void resolveOsVersion() {
		this.osVersion = android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Resolve the Locale
	 */
	private void resolveLocale() {
		String locale = "unknown";
		try {
			Locale l = Locale.getDefault();
			// Language and country joined by "_", e.g. "en_US". An empty country gives "en_".
			locale = l.getLanguage() + "_" + l.getCountry();
		} catch (Exception e) {
		}
		this.locale = locale;
	}

	/**
	 * Resolve the Device
	 */
	private void resolveDevice() {
		this.device = android.os.Build.DEVICE;
	}

	/**
	 * Resolve the Device Type
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 */
	private void resolveDeviceType(Context context) {
		this.deviceType = detectTablet(context);
	}

	/**
	 * Resolve the Network Type
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 */
	private void resolveNetworkType(Context context) {
		this.networkType = detectNetworkType(context);
	}

	/**
	 * Return the device type.
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 * @return packaged tablet type (T if tablet S if smartphone).
	 */
	private String detectTablet(Context context) {
		String deviceType = "S";
		if (isTablet(this.context)) {
			deviceType = "T";
		}

		return deviceType;
	}

	/**
	 * Return the device type boolean i.e., tablet or smartphone.
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 * @return device type boolean (true if tablet false if smartphone).
	 */
	private boolean isTablet(Context context) {
		// Large and extra-large screen layouts both count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Return the Network Type
	 * 
	 * @param context
	 *            Context of the calling Activity.
	 * @return Network type (WIFI, 2G, 3G, 4G).
	 */
	private String detectNetworkType(Context context) {
		String networkType = "unknown";
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connManager.getActiveNetworkInfo();

		if (network != null && network.isConnected()) {
			switch (network.getType()) {
				case ConnectivityManager.TYPE_MOBILE :
					// Mobile subtypes not listed, and non-mobile, non-Wi-Fi networks such as
					// Ethernet, are reported as "unknown".
					switch (network.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_1xRTT :
							networkType = "2G";
							break;

						case TelephonyManager.NETWORK_TYPE_CDMA :
							networkType = "2G";
							break;

						case TelephonyManager.NETWORK_TYPE_EDGE :
							networkType = "2G";
							break;

						case TelephonyManager.NETWORK_TYPE_EVDO_0 :
							networkType = "3G";
							break;

						case TelephonyManager.NETWORK_TYPE_EVDO_A :
							networkType = "3G";
							break;

						case TelephonyManager.NETWORK_TYPE_GPRS :
							networkType = "2G";
							break;

						case TelephonyManager.NETWORK_TYPE_HSDPA :
							networkType = "3G";
							break;

						case TelephonyManager.NETWORK_TYPE_HSPA :
							networkType = "3G";
							break;

						case TelephonyManager.NETWORK_TYPE_HSUPA :
							networkType = "3G";
							break;

						case TelephonyManager.NETWORK_TYPE_UMTS :
							networkType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD :
							networkType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_B :
							networkType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPAP :
							networkType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_IDEN :
							networkType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE :
							networkType = "4G";
							break;

						default :
							networkType = "unknown";
							break;
					}
					break;
				case ConnectivityManager.TYPE_WIFI :
					networkType = "WIFI";
					break;
				default :
					networkType = "unknown";
					break;
			}
		}
		return networkType;
	}

	/* ====== GETTERS ===========*/
	/**
	 * Get Network Type, resolved again on each call
	 * 
	 * @return String network type.
	 */
	public String getNetworkConnection() {
		resolveNetworkType(this.context);
		return this.networkType;
	}

	/**
	 * Get Device Type
	 * 
	 * @return String Device type.
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * Get Device
	 * 
	 * @return String Device.
	 */
	public String getDeviceName() {
		return device;
	}

	/**
	 * Get locale
	 * 
	 * @return String locale.
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * Get Os version
	 * 
	 * @return String Os version.
	 */
	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * Get Carrier
	 * 
	 * @return String Carrier.
	 */
	public String getCarrier() {
		return carrier;
	}

	/**
	 * Get Model
	 * 
	 * @return String Model.
	 */
	public String getModelName() {
		return model;
	}

	/**
	 * Get Platform
	 * 
	 * @return String Platform.
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * Get Screen Resolution
	 * 
	 * @return String Screen Resolution.
	 */
	public String getResolution() {
		return screenResolution;
	}

	/**
	 * Get SDK Version
	 * 
	 * @return String SDK Version.
	 */
	public String getOs() {
		return sdkVersion;
	}

	/**
	 * Get Product
	 * 
	 * @return String Product.
	 */
	public String getProductName() {
		return product;
	}

	/**
	 * Get Density
	 * 
	 * @return String Density.
	 */
	public String getDeviceDensity() {
		return density;
	}

	/**
	 * Get manufacturer
	 * 
	 * @return String Manufacturer.
	 */
	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Get Orientation, resolved again on each call
	 * 
	 * @return String Orientation.
	 */
	public String getOrientation() {
		resolveOrientation(this.context);
		return orientation;
	}

	/* ========= GETTERS - END =====================*/

	/**
	 * Enum for Android Version
	 *
	 */
	private enum AndroidVersion {
		BASE("BASE"), BASE_1("BASE 1"), CUPCAKE("CUPCAKE"), DONUT(
				"DONUT"), ECLAIR("ECLAIR"), ECLAIR_MR1(
						"ECLAIR MR1"), ECLAIR_MR2("ECLAIR MR2"), FROYO(
								"FROYO"), GINGERBREAD("GINGERBREAD"), GINGERBREAD_MR1(
										"GINGERBREAD MR1"), HONEYCOMB(
												"HONEYCOMB"), HONEYCOMB_MR1(
														"HONEYCOMB MR1"), HONEYCOMB_MR2(
																"HONEYCOMB MR2"), ICE_CREAM_SANDWICH(
																		"ICE CREAM SANDWICH"), ICE_CREAM_SANDWICH_MR1(
																				"ICE CREAM SANDWICH MR1"), JELLY_BEAN(
																						"JELLY BEAN"), JELLY_BEAN_MR1(
																								"JELLY BEAN MR1"), JELLY_BEAN_MR2(
																										"JELLY BEAN MR2"), KIT_KAT(
																												"KITKAT"), LOLLIPOP(",LOLLIPOP");

		private String label;

		private AndroidVersion(String label) {
			this.label = label;
		}

		/**
		 * Get the Value in String corresponding to the Android version
		 * 
		 * @return the value corresponding to the android version
		 */
		public String getLabel() {
			return this.label;
		}

	}

}

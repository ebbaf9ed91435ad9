/*
 * Reads SIM, phone and network state for NetworkCheckTask from a Context fixed at construction.
 * isSupportedSim first scans active subscriptions on API 22 and above, then falls back to the SIM
 * operator string, and both paths compare MCC and MNC against one code set. hasCellularPhone,
 * isOn4gNetwork and isOnWifi read telephony and connectivity state, and every method turns any
 * exception into false.
 */
package com.galsavik.media.framework.services.external.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

class NetworkInspector {

	private Context context;

	public NetworkInspector(Context context) {
		this.context = context;
	}

	boolean isSupportedSim() {
		// Because of the ||, the operator fallback also runs when subscriptions exist but none
		// match, and when the platform is older than API 22.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && hasSupportedSubscription()) || hasSupportedSimOperator();
	}

	@TargetApi(22)
	private boolean hasSupportedSubscription() {
		//We will check active subscription for sim in dual sim mobiles
		try {
			final SubscriptionManager mgr = SubscriptionManager.from(this.context);
			// A null list makes size() throw, and the catch turns that into false, as it does for
			// a missing permission.
			final List<SubscriptionInfo> subs = mgr.getActiveSubscriptionInfoList();
			if(subs.size() > 0) {
				for (SubscriptionInfo info : subs) {
					// MCC and MNC are joined as decimal digits, so MCC 405 and MNC 854 form
					// "405854". An MNC of 5 gives "4055", which matches no listed code.
					if (isSupportedMccMnc(String.valueOf(info.getMcc()) + String.valueOf(info.getMnc()))) {
						return true;
					}
				}
			}
		}catch (Exception e){
			return false;
		}
		return false;
	}

	private boolean hasSupportedSimOperator(){
		//Fall back to the sim operator code
		try {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = telManager.getSimOperator();
			try {
				// Parsing and reprinting strips leading zeros and rejects empty or non-numeric
				// strings before the code lookup.
				return isSupportedMccMnc(String.valueOf(Integer.parseInt(simOperator)));
			} catch (NumberFormatException e) {
				return false;
			}
		}catch (Exception e){
			return false;
		}
	}

	// MCC+MNC codes accepted as supported sims
	private boolean isSupportedMccMnc(String mccMNc){
		// The string is parsed again, so a non-numeric value throws NumberFormatException, which
		// both callers catch. The accepted set matches ContextNetworkInspector.isSupportedSim.
		switch (Integer.parseInt(mccMNc)) {
			case 405854:
			case 405855:
			case 405856:
			case 405857:
			case 405858:
			case 405859:
			case 405860:
			case 405861:
			case 405862:
			case 405863:
			case 405864:
			case 405865:
			case 405866:
			case 405867:
			case 405868:
			case 405869:
			case 405870:
			case 405871:
			case 405872:
			case 405873:
			case 405874:
			case 405840:
				return true;
			default:
				return false;
		}
	}

	boolean hasCellularPhone() {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
					|| manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
					|| manager.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP);
		} catch (Exception e) {
			return false;
		}
	}

	boolean isOn4gNetwork() {
		try {
			ConnectivityManager man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = man.getActiveNetworkInfo();
			if ((net == null) || !net.isConnected()) {
				return false;
			}

			if (net.getType() != ConnectivityManager.TYPE_MOBILE) {
				return false;
			}

			switch (net.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_LTE:
			case 19: // LTE carrier aggregation
				return true;
			default:
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	boolean isOnWifi() {
		try {
			ConnectivityManager man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network throws here and is caught, so having no connection counts as
			// not on Wi-Fi. Unlike isOn4gNetwork, this check does not require isConnected.
			return (man.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
		} catch (Exception e) {
			return false;
		}
	}
}

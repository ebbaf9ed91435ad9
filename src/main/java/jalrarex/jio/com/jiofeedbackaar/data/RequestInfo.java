/*
 * Gathers the per-request data for a feedback submission: the caller's identifiers, subject and
 * text, plus values read once from the device at construction. Those device values are the network
 * state, start time, Android ID, last known location and an IP address. The public constructor
 * delegates to the package-private one for these device reads and then fills in the caller's
 * fields. PayloadBuilder reads the result through the getters, and nothing is refreshed after
 * construction.
 */
package jalrarex.jio.com.jiofeedbackaar.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;

public class RequestInfo {
    private String crmId;
    private String profileId;
    private String idamId;
    private String text;
    private String subject;
    private String networkState;
    private String accessKey;
    private Double longitude;
    private Double latitude;
    private Context context;
    private String uid;
    private String sdv;
    private String reserved;
    private String ipAddress;
    private long startTime;
    private long onlineTime;
    private String androidId;
    private boolean pending;
    private long elapsed;

    /**
     * Runs the shared constructor first, so the location and network lookups happen before the
     * caller's text and IDs are set.
     */
    public RequestInfo(Context context, String subject, String text, String accessKey, String uid, String crmId, String profileId, String idamId) {
        this(context, accessKey, uid);
        this.crmId = crmId;
        this.profileId = profileId;
        this.idamId = idamId;
        this.text = text;
        this.subject = subject;
    }

    RequestInfo(Context context, String accessKey, String uid) {
        this.context = context;
        this.accessKey = accessKey;
        longitude = (double) 0;
        latitude = (double) 0;
        this.uid = uid;
        // Fixed value that PayloadBuilder sends under "sdv".
        sdv = "1.0";
        reserved = "";
        networkState = getNetworkState(this.context);
        startTime = new Date().getTime();
        onlineTime = 0;
        // onlineTime equals startTime only when the state matched ONLINE's code; otherwise it
        // stays 0.
        if (networkState.equalsIgnoreCase(ConnectionState.ONLINE.getValue())) {
            onlineTime = startTime;
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        pending = false;
        elapsed = 0;
        updateLocation();
        ipAddress = getIpAddress(this.context);
    }

    /**
     * Prefers the GPS provider's last known fix and falls back to the network provider. If both
     * return null, reading the coordinates throws and the catch resets them to 0. A missing
     * location permission lands in the same catch.
     */
    private void updateLocation() {
        try {
            LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            longitude = location.getLongitude();
            latitude = location.getLatitude();
        } catch (Exception e) {
            Log.e("Location Manager", "" + "Unable to fetch location" + e.getMessage());
            longitude = (double) 0;
            latitude = (double) 0;
        }
    }

    private String getNetworkState(Context context) {
        String networkState;
        boolean isConnected;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here, unlike DeviceInfo's
        // isConnected check.
        isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (isConnected) {
            networkState = ConnectionState.ONLINE.getValue();
        } else {
            networkState = ConnectionState.OFFLINE.getValue();
        }

        return networkState;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getUid() {
        return uid;
    }

    public String getCrmId() {
        return crmId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getIdamId() {
        return idamId;
    }

    public String getText() {
        return  text;
    }

    public String getSubject() {
        return subject;
    }

    public String getSdv() {
        return sdv;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * networkState holds one of these codes, and the constructor compares against ONLINE's code to
     * decide onlineTime.
     */
    public enum ConnectionState {
        ONLINE("N"),
        OFFLINE("Y");

        private String value;

        ConnectionState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private  String getIpAddress(Context context) {
        String ip;
        NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            int i = wifiManager.getConnectionInfo().getIpAddress();

            ip = "" + (i >> 0 & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
        } else {
            ip = "0.0.0.0";

            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ip = inetAddress.getHostAddress().toString();
                            // This break ends only the inner loop, so each later interface with a
                            // non-loopback address replaces the earlier pick. The result comes
                            // from the last such interface and may be an IPv6 address.
                            break;
                        }
                    }
                }
            } catch (SocketException ex) {
            }
        }

        return ip;
    }
}

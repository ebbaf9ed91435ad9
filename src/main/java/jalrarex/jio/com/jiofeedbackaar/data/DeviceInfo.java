/*
 * Collects device, screen, network and locale facts into string fields for the feedback payload.
 * The constructor runs every update method once, so most getters return a snapshot taken at
 * construction. getConnectionType and getOrientation instead re-run their update on each call and
 * so reflect the current state. Several lookups fall back to "unknown" instead of throwing, but
 * the connection, orientation and form-factor checks catch nothing. The kept Context is what those
 * later refreshes reuse.
 */
package jalrarex.jio.com.jiofeedbackaar.data;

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

public class DeviceInfo {
    private String product;
    private String connectionType;
    private String formFactor;
    private String device;
    private String locale;
    private String osVersion;
    private String carrier;
    private String model;
    private String appType;
    private String resolution;
    private String sdkVersion;
    private String density;
    private String manufacturer;
    private String orientation;
    /**
     * Kept so that getConnectionType, getOrientation and resolveFormFactor can query the same
     * context after construction.
     */
    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
        initialize(context);
    }

    /**
     * Each step writes only its own field, so the order carries no dependency between them. An
     * exception from any step that has no catch of its own aborts construction.
     */
    private void initialize(Context context) {
        updateConnectionType(context);
        updateFormFactor(context);
        updateDevice();
        updateLocale();
        updateOsVersion();
        updateCarrier(context);
        updateModel();
        updateAppType();
        updateResolution(context);
        updateSdkVersion();
        updateProduct();
        updateDensity(context);
        updateManufacturer();
        updateOrientation(context);
    }

    /**
     * Any orientation other than portrait, including undefined values, is stored as "LANDSCAPE".
     */
    private void updateOrientation(Context context) {
        int screenOrientation = context.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
            orientation = "PORTRAIT";
        else
            orientation = "LANDSCAPE";
    }

    private void updateManufacturer() {
        manufacturer = android.os.Build.MANUFACTURER;
    }

    private void updateDensity(Context context) {
        try {

            switch (context.getResources().getDisplayMetrics().densityDpi) {
                default:
                    break;
            }


        } catch (Exception e) {
        }

        // density is always reported as unknown
        density = "unknown";
    }

    private void updateProduct() {
        product = android.os.Build.PRODUCT;

    }

    private void updateSdkVersion() {
        // the version labels are looked up but not stored; only the API level is reported
        try {

            switch (android.os.Build.VERSION.SDK_INT) {
                case android.os.Build.VERSION_CODES.BASE:

                    AndroidVersion.BASE.getLabel();


                case android.os.Build.VERSION_CODES.BASE_1_1:

                    AndroidVersion.BASE_1.getLabel();

                case android.os.Build.VERSION_CODES.CUPCAKE:

                    AndroidVersion.CUPCAKE.getLabel();


                case android.os.Build.VERSION_CODES.DONUT:

                    AndroidVersion.DONUT.getLabel();


                case android.os.Build.VERSION_CODES.ECLAIR:

                    AndroidVersion.ECLAIR.getLabel();


                case android.os.Build.VERSION_CODES.ECLAIR_0_1:

                    AndroidVersion.ECLAIR_MR1.getLabel();


                case android.os.Build.VERSION_CODES.ECLAIR_MR1:

                    AndroidVersion.ECLAIR_MR2.getLabel();


                case android.os.Build.VERSION_CODES.FROYO:

                    AndroidVersion.FROYO.getLabel();


                case android.os.Build.VERSION_CODES.GINGERBREAD:

                    AndroidVersion.GINGERBREAD.getLabel();


                case android.os.Build.VERSION_CODES.GINGERBREAD_MR1:

                    AndroidVersion.GINGERBREAD_MR1.getLabel();

                case android.os.Build.VERSION_CODES.HONEYCOMB:

                    AndroidVersion.HONEYCOMB.getLabel();


                case android.os.Build.VERSION_CODES.HONEYCOMB_MR1:

                    AndroidVersion.HONEYCOMB_MR1.getLabel();


                case android.os.Build.VERSION_CODES.HONEYCOMB_MR2:

                    AndroidVersion.HONEYCOMB_MR2.getLabel();


                case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH:

                    AndroidVersion.ICE_CREAM_SANDWICH.getLabel();


                case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:

                    AndroidVersion.ICE_CREAM_SANDWICH_MR1.getLabel();


                case android.os.Build.VERSION_CODES.JELLY_BEAN:

                    AndroidVersion.JELLY_BEAN.getLabel();


                case android.os.Build.VERSION_CODES.JELLY_BEAN_MR1:

                    AndroidVersion.JELLY_BEAN_MR1.getLabel();


                case android.os.Build.VERSION_CODES.JELLY_BEAN_MR2:

                    AndroidVersion.JELLY_BEAN_MR2.getLabel();


                case android.os.Build.VERSION_CODES.KITKAT:

                    AndroidVersion.KIT_KAT.getLabel();


                case android.os.Build.VERSION_CODES.KITKAT_WATCH:

                    AndroidVersion.KIT_KAT.getLabel();
                    AndroidVersion.LOLLIPOP.getLabel();
                    break;

                case android.os.Build.VERSION_CODES.LOLLIPOP:

                    AndroidVersion.LOLLIPOP.getLabel();
                    break;

                default:
                    break;


            }

        } catch (Exception e) {
        }

        // Stores the API level as text; for example, level 21 becomes "21". The string
        // concatenation is what turns the int into a String.
        sdkVersion = "" + Build.VERSION.SDK_INT;


    }

    /**
     * Builds "widthxheight" from the default display's metrics; for example, 1080 by 1920 pixels
     * gives "1080x1920". Any failure along the way leaves "unknown".
     */
    private void updateResolution(Context context) {
        String result = "unknown";
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            // The display fills the metrics object in place, so it has to be created before this
            // call.
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            result = width + "x" + height;

        } catch (Exception e) {

        }

        resolution = result;
    }

    private void updateAppType() {
        // Constant platform marker, which PayloadBuilder sends under "pf".
        appType = "A";
    }

    private void updateModel() {
        model = Build.MODEL;
    }

    /**
     * Falls back to "unknown" only if getting the service or the name throws. A successful call
     * stores the operator name as returned, which may be empty.
     */
    private void updateCarrier(Context context) {
        String carrier = "unknown";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String networkOperatorName = manager.getNetworkOperatorName();
            if (networkOperatorName != null && networkOperatorName.length() < 1) {
            }
            // The operator name is read a second time here, and this second read is the value that
            // gets stored.
            carrier = manager.getNetworkOperatorName();
        } catch (Exception e) {

        }
        this.carrier = carrier;
    }

    private void updateOsVersion() {
        osVersion = Build.VERSION.RELEASE;

    }

    /**
     * Joins the language and country codes with an underscore; for example, English in the US
     * gives "en_US". A locale with no country yields a trailing underscore, such as "en_".
     */
    private void updateLocale() {
        String result = "unknown";
        try {
            Locale locale = Locale.getDefault();
            result = locale.getLanguage() + "_" + locale.getCountry();
        } catch (Exception e) {
            result = "unknown";
        }

        locale = result;
    }

    private void updateConnectionType(Context context) {

        // Delegates to resolveConnectionType, which the public getter also calls again on every
        // read.
        connectionType = resolveConnectionType(context);

    }

    private void updateFormFactor(Context context) {
        formFactor = resolveFormFactor(context);
    }

    private void updateDevice() {

        device = Build.DEVICE;
    }

    /**
     * Returns "T" when the screen counts as large or bigger, otherwise "S". The check reads the
     * kept context field rather than the argument.
     */
    private String resolveFormFactor(Context context) {
        return isTablet(this.context) ? "T" : "S";
    }

    /**
     * Masks screenLayout down to its size bits and compares the result. SCREENLAYOUT_SIZE_NORMAL
     * is below SCREENLAYOUT_SIZE_LARGE, so a normal phone screen returns false, while large and
     * xlarge screens return true.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Maps the active network to a label. No network, or one that isn't connected, gives
     * "unknown", and Wi-Fi gives "WIFI". A mobile network is graded by its subtype into "2G", "3G"
     * or "4G" (LTE only), and any other subtype or transport gives "unknown". Nothing here catches
     * exceptions, so a failing connectivity service propagates to the caller.
     */
    private String resolveConnectionType(Context context) {
        String type = "unknown";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();

                // For example, a mobile EDGE connection matches this first group and reports "2G",
                // while HSPA+ (NETWORK_TYPE_HSPAP) falls into the next group as "3G".
                if (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE || subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_1xRTT || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    return "2G";
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_HSPA || subType == TelephonyManager.NETWORK_TYPE_HSUPA || subType == TelephonyManager.NETWORK_TYPE_EHRPD || subType == TelephonyManager.NETWORK_TYPE_EVDO_B || subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    return "3G";
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    return "4G";
                } else {
                    return "unknown";
                }
            } else {
                return "unknown";
            }
        } else {
            return "unknown";
        }

        return type;
    }

    /**
     * Recomputes before returning, so the value tracks network changes made since construction.
     */
    public String getConnectionType() {
        updateConnectionType(context);
        return connectionType;
    }

    public String getFormFactor() {
        return formFactor;
    }

    public String getDevice() {
        return device;
    }

    public String getLocale() {
        return locale;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getModel() {
        return model;
    }

    public String getAppType() {
        return appType;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getProduct() {
        return product;
    }

    public String getDensity() {
        return density;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Recomputes before returning, so a rotation after construction is reflected.
     */
    public String getOrientation() {
        updateOrientation(context);
        return orientation;
    }

    /**
     * Display labels for platform release names, referenced only from updateSdkVersion.
     */
    private enum AndroidVersion {
        BASE("BASE"),
        BASE_1("BASE 1"),
        CUPCAKE("CUPCAKE"),
        DONUT("DONUT"),
        ECLAIR("ECLAIR"),
        ECLAIR_MR1("ECLAIR MR1"),
        ECLAIR_MR2("ECLAIR MR2"),
        FROYO("FROYO"),
        GINGERBREAD("GINGERBREAD"),
        GINGERBREAD_MR1("GINGERBREAD MR1"),
        HONEYCOMB("HONEYCOMB"),
        HONEYCOMB_MR1("HONEYCOMB MR1"),
        HONEYCOMB_MR2("HONEYCOMB MR2"),
        ICE_CREAM_SANDWICH("ICE CREAM SANDWICH"),
        ICE_CREAM_SANDWICH_MR1("ICE CREAM SANDWICH MR1"),
        JELLY_BEAN("JELLY BEAN"),
        JELLY_BEAN_MR1("JELLY BEAN MR1"),
        JELLY_BEAN_MR2("JELLY BEAN MR2"),
        KIT_KAT("KITKAT"),
        LOLLIPOP(",LOLLIPOP"),

        ;

        private String label;

        AndroidVersion(String label) {
            this.label = label;
        }
        public String getLabel() {
            return label;
        }

    }

}

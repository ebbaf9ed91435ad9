/*
 * Turns a RequestInfo, DeviceInfo and AppInfo into one flat JSON object with short keys for the
 * feedback request. The constructor copies each source's values into three Param lists right away,
 * so the payload reflects the sources at build time. That includes the connection type and
 * orientation, which DeviceInfo recomputes on each read. toJson then writes the request, device
 * and app lists, in that order, into one object through putParam, which converts each value
 * according to its declared type. A later entry with the same key overwrites an earlier one.
 */
package jalrarex.jio.com.jiofeedbackaar.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {
    private final RequestInfo requestInfo;
    private final DeviceInfo deviceInfo;
    private final AppInfo appInfo;
    private final ArrayList<Param> requestParams;
    private final ArrayList<Param> deviceParams;
    private final ArrayList<Param> appParams;

    public PayloadBuilder(RequestInfo requestInfo, DeviceInfo deviceInfo, AppInfo appInfo) {
        this.requestInfo = requestInfo;
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;

        requestParams = new ArrayList<>();
        deviceParams = new ArrayList<>();
        appParams = new ArrayList<>();
        // The three lists are filled in this order before any toJson call, and nothing adds to
        // them afterwards.
        addRequestParams();
        addDeviceParams();
        addAppParams();
    }



    private void addRequestParams() {
        // Every request param is typed as a string, so latitude and longitude go out as text, such
        // as "0.0" when no location was found.
        Param accessKey = new Param("akey", requestInfo.getAccessKey(), Param.DataType.DATATYPE_STRING);
        requestParams.add(accessKey);

        Param longitude = new Param("lng", String.valueOf(requestInfo.getLongitude()), Param.DataType.DATATYPE_STRING);
        requestParams.add(longitude);

        Param latitude = new Param("lat", String.valueOf(requestInfo.getLatitude()), Param.DataType.DATATYPE_STRING);
        requestParams.add(latitude);

        Param uid = new Param("uid", requestInfo.getUid(), Param.DataType.DATATYPE_STRING);
        requestParams.add(uid);

        Param message = new Param("text", requestInfo.getText(), Param.DataType.DATATYPE_STRING);
        requestParams.add(message);

        Param subject = new Param("sub", requestInfo.getSubject(), Param.DataType.DATATYPE_STRING);
        requestParams.add(subject);

        Param crmId = new Param("crmid", requestInfo.getCrmId(), Param.DataType.DATATYPE_STRING);
        requestParams.add(crmId);

        Param profileId = new Param("profileid", requestInfo.getProfileId(), Param.DataType.DATATYPE_STRING);
        requestParams.add(profileId);

        Param idamId = new Param("idamid", requestInfo.getIdamId(), Param.DataType.DATATYPE_STRING);
        requestParams.add(idamId);

        Param sdv = new Param("sdv", requestInfo.getSdv(), Param.DataType.DATATYPE_STRING);
        requestParams.add(sdv);

        Param did = new Param("did", requestInfo.getAndroidId(), Param.DataType.DATATYPE_STRING);
        requestParams.add(did);



    }

    private void addDeviceParams() {
        // Calling getConnectionType here re-runs the network check, so the value is taken now
        // rather than when DeviceInfo was created.
        Param network = new Param("nwk", deviceInfo.getConnectionType(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(network);

        Param deviceType = new Param("dtpe", deviceInfo.getFormFactor(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(deviceType);

        Param device = new Param("dev", deviceInfo.getDevice(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(device);

        Param locale = new Param("lle", deviceInfo.getLocale(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(locale);

        Param osVersion = new Param("osv", deviceInfo.getOsVersion(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(osVersion);

        Param carrier = new Param("c", deviceInfo.getCarrier(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(carrier);

        Param model = new Param("mod", deviceInfo.getModel(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(model);

        Param appType = new Param("pf", deviceInfo.getAppType(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(appType);
        // The platform marker is put in both lists. Since both entries carry the same key and
        // value, toJson ends up with a single "pf" entry.
        requestParams.add(appType);

        Param resolution = new Param("res", deviceInfo.getResolution(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(resolution);

        Param os = new Param("os", deviceInfo.getSdkVersion(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(os);

        Param product = new Param("prd", deviceInfo.getProduct(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(product);

        Param density = new Param("den", deviceInfo.getDensity(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(density);

        Param manufacturer = new Param("mnu", deviceInfo.getManufacturer(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(manufacturer);

        // getOrientation also re-reads the configuration, so this records the orientation at the
        // moment the builder is made.
        Param orientation = new Param("ori", deviceInfo.getOrientation(), Param.DataType.DATATYPE_STRING);
        deviceParams.add(orientation);


    }

    private void addAppParams() {
        Param packageName = new Param("pck", appInfo.getPackageName(), Param.DataType.DATATYPE_STRING);
        appParams.add(packageName);

        Param appVersion = new Param("avn", appInfo.getVersionName(), Param.DataType.DATATYPE_STRING);
        appParams.add(appVersion);

    }

    /**
     * Each call creates a fresh JSONObject from the lists filled by the constructor, so repeated
     * calls produce the same keys and values.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        for (Param p : requestParams) {
            putParam(json, p);
        }
        for (Param p : deviceParams) {
            putParam(json, p);
        }
        for (Param p : appParams) {
            putParam(json, p);
        }
        return json;

    }


    /**
     * Entries with a null key are skipped. String values are stored as they are, while an int or
     * decimal entry is parsed first; for example, "42" becomes the long 42. A value that won't
     * parse throws NumberFormatException, which the JSONException catch doesn't cover.
     */
    private void putParam(JSONObject json, Param param) {
        String key = param.getKey();
        String value = param.getValue();

        if (key != null) {

            try {
                if (param.getType() == Param.DataType.DATATYPE_STRING) {
                    // With org.json, putting a null value removes the key, so an absent field such
                    // as a null subject is left out of the payload rather than sent as null.
                    json.put(key, value);
                } else if (param.getType() == Param.DataType.DATATYPE_INT) {

                    json.put(key, Long.parseLong(value));
                } else if (param.getType() == Param.DataType.DATATYPE_DECIMAL) {
                    json.put(key, Double.parseDouble(value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

package com.galsavik.media.analytics.logs;

import android.database.Cursor;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.galsavik.media.analytics.AnalyticsDatabaseHelper.EventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO class for holding a complete log record <br>
 * <br>
 * The class also provides method to convert the given record to the JSON object sent for its event type
 */
public class LogRecord {
  /**
   * Both fields have null keys, so they are read from the cursor but never written to JSON; they
   * exist only for getLogId and getEventType.
   */
  private LogField logIdField;
  private LogField eventTypeField;
  private ArrayList<LogField> baseFields;
  private ArrayList<LogField> deviceFields;
  private ArrayList<LogField> appFields;
  private ArrayList<LogField> crashFields;
  private ArrayList<LogField> eventFields;
  private ArrayList<LogField> endFields;
  private ArrayList<LogField> sessionEndFields;
  private WeakReference<LogListener> listener;

  /**
   * The cursor must already be positioned on the row. Columns are matched by field label, and a
   * missing column leaves that value null.
   */
  public LogRecord(Cursor logCursor) {
    initFieldLists();
    loadFromCursor(logCursor);
  }

  /**
   * Initialize the lists - add relevant fields to each list and setup their order
   */
  private void initFieldLists() {
    baseFields = new ArrayList<>();
    deviceFields = new ArrayList<>();
    appFields = new ArrayList<>();
    crashFields = new ArrayList<>();
    eventFields = new ArrayList<>();
    endFields = new ArrayList<>();
    sessionEndFields = new ArrayList<>();

    // The device and app steps also add shared instances to baseFields, eventFields and
    // sessionEndFields, so every list must exist before these calls.
    addBaseFields();
    addDeviceFields();
    addAppFields();
    addCrashFields();
    addEventFields();
  }


  /**
   * Load the fields from the Cursor and assign them to their respective lists
   *
   * @param logCursor - Cursor positioned at the record
   */
  private void loadFromCursor(Cursor logCursor) {
    //create a dummy list with all the fields
    ArrayList<LogField> dummyList = new ArrayList<>();
    // sessionEndFields is not merged in, because its only field, device_type, is the same instance
    // held in deviceFields. Shared instances such as platform appear more than once here and are
    // simply read again from the same column.
    dummyList.addAll(baseFields);
    dummyList.addAll(deviceFields);
    dummyList.addAll(appFields);
    dummyList.addAll(crashFields);
    dummyList.addAll(eventFields);
    dummyList.addAll(endFields);

    //cycle through the list, and query the cursor for its corresponding column
    //label value
    for (LogField field : dummyList) {
      try {
        field.setValue(logCursor.getString(
            logCursor.getColumnIndexOrThrow(field.getLabel())));
      } catch (Exception e) {
        Log.e("Analytics SDK", "Error fetching data from database"
            + e.getMessage());
      }
    }

  }

  /**
   * Add the base fields i.e. the fields which are common to all events to baseFields list
   */
  private void addBaseFields() {
    logIdField = new LogField(null, "logID", LogField.DataType.DATATYPE_INT);
    baseFields.add(logIdField);
    eventTypeField = new LogField(null, "event_type", LogField.DataType.DATATYPE_INT);
    baseFields.add(eventTypeField);
    baseFields.add(new LogField("sid", "session_identifier",
        LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("logno", "log_num", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("act", "isActive", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("akey", "app_key", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("lng", "longitude", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("lat", "latitude", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("uid", "user_identifier", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("crmid", "crm_identifier", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("profileid", "profile_identifier",
        LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("idamid", "idam_identifier",
        LogField.DataType.DATATYPE_STRING));
    baseFields.add(
        new LogField("sdv", "sdk_version", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("sty", "session_type",
        LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("evm", "event_mode", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("rts", "time_sent", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("rtc", "time_created", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField(null, "isSynced", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField(null, "other_info", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("did", "device_identifier",
        LogField.DataType.DATATYPE_STRING));
    baseFields.add(
        new LogField("tsd", "time_spent", LogField.DataType.DATATYPE_INT));
    baseFields.add(new LogField("ip", "ip_address", LogField.DataType.DATATYPE_STRING));
    baseFields.add(new LogField("evtc", "event_counter",
        LogField.DataType.DATATYPE_INT));
  }

  /**
   * Add the device fields to the deviceFields list - these are common to all events which fill the device data.
   * Some fields are shared with other lists, so that they are loaded from the cursor once for all of them
   */
  private void addDeviceFields() {
    // One instance is shared across lists so that a single cursor read fills the value for every
    // event type that uses it.
    LogField networkField = new LogField("nwk", "network_connection",
        LogField.DataType.DATATYPE_STRING);
    deviceFields.add(networkField);
    eventFields.add(networkField);
    LogField deviceTypeField = new LogField("dtpe", "device_type", LogField.DataType.DATATYPE_STRING);
    deviceFields.add(deviceTypeField);
    sessionEndFields.add(deviceTypeField);

    eventFields.add(deviceTypeField);
    deviceFields.add(
        new LogField("dev", "device_name", LogField.DataType.DATATYPE_STRING));
    deviceFields.add(new LogField("lle", "locale", LogField.DataType.DATATYPE_STRING));
    LogField osVersionField = new LogField("osv", "os_version", LogField.DataType.DATATYPE_STRING);
    deviceFields.add(osVersionField);
    eventFields.add(osVersionField);

    deviceFields.add(new LogField("c", "carrier", LogField.DataType.DATATYPE_STRING));
    deviceFields
        .add(new LogField("mod", "model_name", LogField.DataType.DATATYPE_STRING));
    LogField platformField = new LogField("pf", "platform", LogField.DataType.DATATYPE_STRING);
    deviceFields.add(platformField);
    eventFields.add(platformField);
    // Adding platform to baseFields makes "pf" part of the base set emitted by every event type.
    baseFields.add(platformField);

    deviceFields.add(
        new LogField("res", "resolution", LogField.DataType.DATATYPE_STRING));
    deviceFields.add(new LogField("os", "os", LogField.DataType.DATATYPE_STRING));
    deviceFields
        .add(new LogField("prd", "product_name", LogField.DataType.DATATYPE_STRING));
    deviceFields.add(
        new LogField("den", "device_density", LogField.DataType.DATATYPE_STRING));
    LogField manufacturerField = new LogField("mnu", "manufacturer", LogField.DataType.DATATYPE_STRING);
    deviceFields.add(manufacturerField);
    eventFields.add(manufacturerField);

    deviceFields
        .add(new LogField("ori", "orientation", LogField.DataType.DATATYPE_STRING));
  }

  /**
   * Add the application related fields to the appFields list - these are common to all events which fill the
   * application related data
   */
  private void addAppFields() {
    appFields
        .add(new LogField("pck", "package_name", LogField.DataType.DATATYPE_STRING));
    LogField appVersionField = new LogField("avn", "app_version", LogField.DataType.DATATYPE_STRING);
    appFields.add(appVersionField);
    eventFields.add(appVersionField);
  }

  /**
   * Add the stack trace fields to the crashFields list
   */
  private void addCrashFields() {
    crashFields
        .add(new LogField("stkt", "stack_trace", LogField.DataType.DATATYPE_STRING));
    crashFields
        .add(new LogField("stkc", "stack_mesg", LogField.DataType.DATATYPE_STRING));
  }

  /**
   * Add the event related fields to the eventFields list
   */
  private void addEventFields() {
    eventFields
        .add(new LogField("evtno", "event_number", LogField.DataType.DATATYPE_STRING));
    eventFields.add(
        new LogField("pro", "event_properties", LogField.DataType.DATATYPE_STRING));
    eventFields.add(
        new LogField("key", "event_identifier", LogField.DataType.DATATYPE_STRING));
  }

  /**
   * Throws NumberFormatException when logID is null or not numeric.
   */
  public int getLogId() {
    return Integer.parseInt(logIdField.getValue());
  }

  public int getEventType() {
    return Integer.parseInt(eventTypeField.getValue());
  }

  /**
   * Returns null for DumpData and any other unlisted type, so callers must handle a null payload.
   */
  public JSONObject toJson() {
    //choose which function to call based on EventType - other event types give null
    JSONObject jObj = null;
    int eventType = getEventType();
    if (eventType == EventType.BeginSession.getValue()) {
      jObj = beginSessionJson();
    } else if (eventType == EventType.CustomEvent.getValue()) {
      jObj = customEventJson();
    } else if (eventType == EventType.CrashLog.getValue()) {
      jObj = crashLogJson();
    } else if (eventType == EventType.EndSession.getValue()) {
      jObj = endSessionJson();
    }
    return jObj;
  }

  private JSONObject beginSessionJson() {
    JSONObject jObj = new JSONObject();
    for (LogField field : baseFields) {
      putField(jObj, field, EventType.BeginSession);
    }
    for (LogField field : deviceFields) {
      putField(jObj, field, EventType.BeginSession);
    }
    for (LogField field : appFields) {
      putField(jObj, field, EventType.BeginSession);
    }
    return jObj;
  }

  /**
   * For INT and DECIMAL fields, a null or non-numeric value throws NumberFormatException, which is
   * not caught here. A null STRING value adds no key.
   */
  private void putField(JSONObject jObj, LogField field, EventType eventType) {
    String labelKey = field.getKey();
    String value = field.getValue();
    // isFieldAllowed returns true when the field must be left out. Null-key fields are always
    // skipped.
    if (labelKey == null || isFieldAllowed(labelKey, eventType)) {
      return;
    }
    try {
      if (field.getType() == LogField.DataType.DATATYPE_STRING) {
        jObj.put(labelKey, value);
      } else if (field.getType() == LogField.DataType.DATATYPE_INT) {
        long data = Long.parseLong(value);
        jObj.put(labelKey, data);
      } else if (field.getType() == LogField.DataType.DATATYPE_DECIMAL) {
        double data = Double.parseDouble(value);
        jObj.put(labelKey, data);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private JSONObject customEventJson() {
    JSONObject jObj = new JSONObject();
    for (LogField field : baseFields) {
      putField(jObj, field, EventType.CustomEvent);
    }

    for (LogField field : eventFields) {
      putField(jObj, field, EventType.CustomEvent);
    }

    // Replaces the raw "pro" string with a parsed object. If "pro" was never added because its
    // value was null, getString throws, the exception is caught, and the payload carries no "pro".
    try {
      jObj.put("pro",
          parseProperties(jObj.getString("pro")));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jObj;
  }

  /**
   * Parses an "&"-separated list of name=value pairs. For example, "a=1&b=2" becomes
   * {"a":"1","b":"2"}, and null gives an empty object.
   */
  private JSONObject parseProperties(String properties) {
    JSONObject jObj = new JSONObject();
    if (properties == null) {
      return jObj;
    }

    try {
      for (String token : properties.split("&")) {
        // A token without exactly one "=" is skipped: "a=" splits to length 1 and "a=b=c" to
        // length 3. A repeated name keeps its last value.
        String[] propertyTokens = token.split("=");
        if (propertyTokens != null && propertyTokens.length == 2) {
          jObj.put(propertyTokens[0], propertyTokens[1]);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jObj;
  }

  /**
   * Check if a given fieldname is to be left out of the json for the given event type
   *
   * @param key       - the json field name
   * @param eventType - type enum of the event
   * @return true if the field is left out
   */
  private boolean isFieldAllowed(String key, EventType eventType) {
    List<String> beginSessionList = Arrays
        .asList("tsd", "evtc", "act", "den", "dev", "evm", "lle", "os", "pck", "prd", "rts",
            "ip");

    List<String> customEventList = Arrays
        .asList("sty", "act", "sdv", "tsd", "evtc", "evm", "rts",
            "ip");

    List<String> sessionEndList = Arrays
        .asList("sdv", "act", "evm", "rts", "evtc", "ip", "crmid",
            "profileid", "idamid");

    List<String> crashList = Arrays
        .asList("evtc", "act", "avn", "evm", "ip", "rts", "tsd");

    // Custom events leave out the union of the custom event and begin session lists.
    switch (eventType) {
      case CustomEvent:
        //custom events also leave out the begin session fields
        if (customEventList.contains(key)) {
          return true;
        }
        return beginSessionList.contains(key);
      case BeginSession:
        return beginSessionList.contains(key);
      case CrashLog:
        return crashList.contains(key);
      case EndSession:
        return sessionEndList.contains(key);
      default:
        return false;
    }

  }

  private JSONObject crashLogJson() {
    JSONObject jObj = new JSONObject();

    for (LogField field : baseFields) {
      putField(jObj, field, EventType.CrashLog);
    }
    for (LogField field : crashFields) {
      putField(jObj, field, EventType.CrashLog);
    }
    // Device and app fields are filtered with the begin session list, so crash payloads leave out
    // the same device fields as begin session payloads.
    for (LogField field : deviceFields) {
      putField(jObj, field, EventType.BeginSession);
    }
    for (LogField field : appFields) {
      putField(jObj, field, EventType.BeginSession);
    }
    try {
      // Every crash payload carries this fixed message, whatever the recorded stack message is.
      jObj.put("stkm", "Uncaught Exception");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jObj;
  }

  private JSONObject endSessionJson() {
    JSONObject jObj = new JSONObject();
    for (LogField field : baseFields) {
      putField(jObj, field, EventType.EndSession);
    }
    for (LogField field : endFields) {
      putField(jObj, field, EventType.EndSession);
    }
    for (LogField field : sessionEndFields) {
      putField(jObj, field, EventType.EndSession);
    }
    return jObj;
  }

  /**
   * Sets the listener for this record
   *
   * @param listener the listener for this record
   */
  public void setListener(LogListener listener) {
    // The weak reference means the record does not keep the listener alive, and get() yields null
    // once the listener is collected.
    this.listener = new WeakReference<>(listener);
  }

  /**
   * Removes the listener for this record
   */
  public void clearListener() {
    this.listener = null;
  }

  /**
   * Use this method to notify the listener(if it exists) of a particular event
   *
   * @param res the result of the action. Use true, if it was a success
   */
  public void notifyListener(boolean res) {
    // With no listener set, only a log entry is written. A false result leaves any listener in
    // place.
    if (listener == null) {
      Log.e("Analytics SDK", "Listenet is null");
      return;
    }
    if (res) {
      try {
        LogListener obj = listener.get();
        obj.onSent(this, res);
        // Cleared after the first successful notification, so later calls are dropped at the null
        // check.
        this.clearListener();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}

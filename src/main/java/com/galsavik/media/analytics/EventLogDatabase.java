/*
 * Stores analytics events as rows of one SQLite table and hands them to a LogUploader for sending.
 * Each log method flattens the session, device, crash, app and event data into a row, inserts it,
 * reads it back by its generated id and enqueues it as a LogRecord. loadUnsyncedEvents instead
 * gathers every row not yet synced into one batch. The uploader reports back through onSent, which
 * marks rows synced and purges them after an EndSession. All database work is serialized on one
 * static lock, and each method opens and closes its own connection.
 */
package com.galsavik.media.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.galsavik.media.analytics.core.AppInfo;
import com.galsavik.media.analytics.core.CrashInfo;
import com.galsavik.media.analytics.core.DeviceInfo;
import com.galsavik.media.analytics.core.EventDetails;
import com.galsavik.media.analytics.core.SessionEvent;
import com.galsavik.media.analytics.logs.LogListener;
import com.galsavik.media.analytics.logs.LogRecord;
import com.galsavik.media.analytics.logs.LogUploader;

import java.util.ArrayList;

class EventLogDatabase extends AnalyticsDatabaseHelper implements LogListener {

	/**
	 * Receives single records through enqueue and batches through startBatchUpload; its pending
	 * queue is cleared before a batch reload.
	 */
	private LogUploader callback;
	/**
	 * Static, so every instance in the process serializes on the same monitor; this also keeps one
	 * method's close from landing while another method still uses the connection the helper
	 * caches.
	 */
	private static Object LOCK = new Object();

	private static final String TAG = EventLogDatabase.class.getName();

	public EventLogDatabase(Context aContext, LogUploader callback) {
		// Raising this version makes onUpgrade drop the table, so any unsent events stored under
		// the old version are lost.
		super(aContext, "AnalyticsServiceDB", null, 4);
		this.callback = callback;
	}

	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names must match the keys put in buildContentValues. logID INTEGER PRIMARY KEY
		// aliases the SQLite rowid, so the id returned by insert is the logID used by
		// dispatchEventById. isSynced holds the booleans stored by ContentValues as 1 or 0, which
		// the isSynced=1 and isSynced=0 filters rely on.
		String createTable = "CREATE TABLE eventlog(" + "logID INTEGER PRIMARY KEY, " + "event_type INTEGER, "
				+ "session_identifier TEXT, " + "device_identifier TEXT, " + "log_num INTEGER, "
				+ "isActive TEXT, " + "app_key TEXT, " + "longitude REAL, " + "latitude REAL, "
				+ "user_identifier TEXT, " + "crm_identifier TEXT, " + "profile_identifier TEXT, "
				+ "idam_identifier TEXT, " + "sdk_version TEXT, " + "session_type TEXT, " + "event_mode TEXT, "
				+ "time_sent INTEGER, " + "time_created INTEGER, " + "time_spent INTEGER, " + "isSynced BOOLEAN, "
				+ "network_connection TEXT, " + "ip_address TEXT, " + "device_type TEXT, " + "device_name TEXT, "
				+ "locale TEXT, " + "os_version TEXT, " + "carrier TEXT, " + "model_name TEXT, " + "platform TEXT, "
				+ "resolution TEXT, " + "os TEXT, " + "product_name TEXT, " + "device_density TEXT, "
				+ "manufacturer TEXT, " + "orientation TEXT, " + "package_name TEXT, " + "app_version TEXT, "
				+ "stack_trace TEXT, " + "stack_mesg TEXT, " + "event_number TEXT, " + "event_properties TEXT, "
				+ "event_identifier TEXT, " + "event_counter INTEGER, " + "other_info TEXT" + ")";
		db.execSQL(createTable);
	}

	// Method is called during an upgrade of the database which may change the
	// schema
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase rebuilds the table from scratch instead of migrating rows.
		if (oldVersion < newVersion) {
			db.execSQL("DROP TABLE IF EXISTS eventlog");
			onCreate(db);
		}
	}

	/**
	 * Resets the session's event counter before the row is built, so each session's custom-event
	 * count starts from zero.
	 */
	public void logBeginSession(SessionEvent session, DeviceInfo device, CrashInfo crash, AppInfo app,
			EventDetails evt) {
		ContentValues values = buildContentValues(session, device, crash, app, evt,
				EventType.BeginSession.getValue());
		// insert returns -1 when the row cannot be written; dispatchEventById then finds no row
		// and enqueues nothing.
		long id = insertEvent(values);
		dispatchEventById(id);
	}

	/**
	 * Leaves the session's event counter unchanged and stores 0 in event_counter.
	 */
	public void logCrashLog(SessionEvent session, DeviceInfo device, CrashInfo crash, AppInfo app, EventDetails evt) {
		ContentValues values = buildContentValues(session, device, crash, app, evt, EventType.CrashLog.getValue());
		long id = insertEvent(values);
		dispatchEventById(id);

	}

	/**
	 * Each call adds one to the session's event counter; the row itself stores 0 in event_counter.
	 */
	public void logCustomEvent(SessionEvent session, DeviceInfo device, CrashInfo crash, AppInfo app,
			EventDetails evt) {
		ContentValues values = buildContentValues(session, device, crash, app, evt, EventType.CustomEvent.getValue());
		long id = insertEvent(values);
		dispatchEventById(id);

	}

	/**
	 * The only row type that records the session's custom-event count, which is then reset.
	 */
	public void logEndSession(SessionEvent session, DeviceInfo device, CrashInfo crash, AppInfo app, EventDetails evt) {
		ContentValues values = buildContentValues(session, device, crash, app, evt, EventType.EndSession.getValue());
		long id = insertEvent(values);
		dispatchEventById(id);

	}

	/**
	 * Reads every field from its source object, so none of the five arguments may be null. It may
	 * also change the session's event counter as a side effect, depending on eventType.
	 */
	private ContentValues buildContentValues(SessionEvent session, DeviceInfo device, CrashInfo crash, AppInfo app,
			EventDetails evt, int eventType) {

		String session_identifier = session.getSessionIdentifier();
		String device_identifier = session.getDeviceIdentifier();
		int log_num = session.getLogNum();
		String isActive = session.getIsActive();
		String app_key = session.getAppKey();
		double longitude = session.getLongitude();
		double laitude = session.getLatitude();
		String user_identifier = session.getUserIdentifier();
		String crm_identifier = session.getCrmIdentifier();
		String profile_identifier = session.getProfileIdentifier();
		String idam_identifier = session.getIdamIdentifier();
		String sdk_version = session.getSdkVersion();
		String session_type = session.getSessionType();
		String event_mode = session.getEventMode();
		long timesent = session.getTimeSent();
		long timecreated = session.getTimeCreated();
		long time_spent = session.getTimeSpent();
		boolean is_synced = session.isSynced();
		String network_connection = device.getNetworkConnection();
		String ip_address = session.getIpAddress();
		String device_type = device.getDeviceType();
		String device_name = device.getDeviceName();
		String locale = device.getLocale();
		String os_version = device.getOsVersion();
		String carrier = device.getCarrier();
		String model_name = device.getModelName();
		String platform = device.getPlatform();
		String resolution = device.getResolution();
		String os = device.getOs();
		String product_name = device.getProductName();
		String device_density = device.getDeviceDensity();
		String manufacturer = device.getManufacturer();
		String orientation = device.getOrientation();

		String package_name = app.getPackageName();
		String app_version = app.getAppVersion();

		String stack_trace = crash.getStackTrace();
		String stack_mesg = crash.getStackMessage();

		String event_number = evt.getEventNumber();
		String event_properties = evt.getEventProperties();
		String event_identifier = evt.getEventIdentifier();
		int event_counter = 0;
		// Example: BeginSession resets the counter to 0, three CustomEvents raise it to 3, and the
		// EndSession row stores event_counter 3 and resets it again. Every other row stores 0, and
		// CrashLog leaves the counter as it is.
		if (EventType.CustomEvent.getValue() == eventType) {
			session.incrementEventCounter();
		} else if (EventType.BeginSession.getValue() == eventType) {
			session.resetEventCounter();
		} else if (EventType.EndSession.getValue() == eventType) {
			event_counter = session.getEventCounter();
			session.resetEventCounter();
		}

		ContentValues values = new ContentValues();

		values.put("event_type", eventType);
		values.put("session_identifier", session_identifier);
		values.put("device_identifier", device_identifier);
		values.put("log_num", log_num);
		values.put("isActive", isActive);
		values.put("app_key", app_key);
		values.put("longitude", longitude);
		values.put("latitude", laitude);
		values.put("user_identifier", user_identifier);
		values.put("crm_identifier", crm_identifier);
		values.put("profile_identifier", profile_identifier);
		values.put("idam_identifier", idam_identifier);
		values.put("sdk_version", sdk_version);
		values.put("session_type", session_type);
		values.put("event_mode", event_mode);
		values.put("time_sent", timesent);
		values.put("time_created", timecreated);
		values.put("time_spent", time_spent);
		values.put("isSynced", is_synced);
		values.put("network_connection", network_connection);
		values.put("ip_address", ip_address);
		values.put("device_type", device_type);
		values.put("device_name", device_name);
		values.put("locale", locale);
		values.put("os_version", os_version);
		values.put("carrier", carrier);
		values.put("model_name", model_name);
		values.put("platform", platform);
		values.put("resolution", resolution);
		values.put("os", os);
		values.put("product_name", product_name);
		values.put("device_density", device_density);
		values.put("manufacturer", manufacturer);
		values.put("orientation", orientation);
		values.put("package_name", package_name);
		values.put("app_version", app_version);
		values.put("stack_trace", stack_trace);
		values.put("stack_mesg", stack_mesg);
		values.put("event_number", event_number);
		values.put("event_properties", event_properties);
		values.put("event_identifier", event_identifier);
		// other_info is always written as SQL NULL.
		values.put("other_info", (String) null);
		values.put("event_counter", event_counter);

		return values;
	}

	/**
	 * Returns the new rowid, or -1 on failure. Exceptions propagate to the log method after the
	 * connection is closed in finally.
	 */
	private long insertEvent(ContentValues values) {
		SQLiteDatabase db = null;
		synchronized (LOCK) {
			try {
				db = this.getWritableDatabase();
				long insert = db.insert("eventlog", null, values);
				return insert;
			} catch (SQLiteException se) {
				throw se;
			} catch (Exception e) {
				throw e;
			} finally {
				if (null != db)
					db.close();
			}
		}
	}

	/**
	 * Removes every row already marked synced, across all sessions.
	 */
	private void deleteSyncedEvents() {
		SQLiteDatabase db = null;
		synchronized (LOCK) {
			try {
				db = this.getWritableDatabase();
				db.delete("eventlog", "isSynced=1", null);
			} catch (SQLiteException se) {
				throw se;
			} catch (Exception e) {
				throw e;
			} finally {
				if (null != db)
					db.close();
			}
		}
	}

	/**
	 * The int id is concatenated straight into the WHERE clause. A row that no longer exists is
	 * simply updated zero times.
	 */
	private void markEventSynced(int logid) {
		SQLiteDatabase db = null;
		synchronized (LOCK) {
			try {
				db = this.getWritableDatabase();
				ContentValues args = new ContentValues();
				args.put("isSynced", true);
				db.update("eventlog", args, "logID=" + logid, null);

			} catch (SQLiteException se) {
				throw se;
			} catch (Exception e) {
				throw e;
			} finally {
				if (null != db)
					db.close();
			}
		}
	}

	/**
	 * Rows whose time_created is strictly less than timestamp are removed, so the caller must pass
	 * the same time unit that getTimeCreated values were stored in.
	 */
	void deleteEventsCreatedBefore(long timestamp) {
		SQLiteDatabase db = null;
		synchronized (LOCK) {
			try {
				db = this.getWritableDatabase();
				db.delete("eventlog", "time_created<" + timestamp, null);

			} catch (SQLiteException se) {
				throw se;
			} catch (Exception e) {
				throw e;
			} finally {
				if (null != db)
					db.close();
			}

		}
	}

	/**
	 * Rebuilds the uploader's pending work from the table. The pending queue is cleared first,
	 * then every row with isSynced=0 is turned into a LogRecord that reports back to this object.
	 */
	void loadUnsyncedEvents() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (LOCK) {
			// retrieve all unsynced events from the DB
			callback.clearPending();
			ArrayList<LogRecord> unsyncedList = new ArrayList<LogRecord>();

			try {
				db = this.getReadableDatabase();
				// Ordering by logID sends rows in insertion order, so a session's begin, custom
				// and end events keep their sequence.
				cursor = db.rawQuery("select * from eventlog where isSynced=0 order by logID;", null);
				if (cursor.moveToFirst()) {
					do {
						LogRecord record = new LogRecord(cursor);
						record.setListener(this);
						unsyncedList.add(record);
					} while (cursor.moveToNext());
					// Called only when at least one unsynced row exists; with none, the cleared
					// queue stays empty.
					callback.startBatchUpload(unsyncedList, this);
				}
			} catch (SQLiteException se) {
				se.printStackTrace();
				throw se;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (null != db)
					db.close();

			}

		}
	}

	/**
	 * Reads back the row just inserted so that the LogRecord carries its logID, which onSent needs
	 * to mark it synced.
	 */
	private void dispatchEventById(long eventid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (LOCK) {
			// retrieve the event with the given id from the DB

			try {
				db = this.getReadableDatabase();
				cursor = db.rawQuery("select * from eventlog where logID=" + eventid + " order by logID;", null);
				if (cursor.moveToFirst()) {
					LogRecord record = new LogRecord(cursor);
					record.setListener(this);
					// A single record goes to the uploader's queue rather than to a batch upload.
					callback.enqueue(record);
				}
			} catch (SQLiteException se) {
				se.printStackTrace();
				throw se;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (null != db)
					db.close();
			}
		}
	}

	/**
	 * Marks the row synced only when success holds. An EndSession send then purges all synced rows.
	 * Database errors are logged here and not thrown to the caller.
	 */
	@Override
	public void onSent(LogRecord log, boolean success) {

		// Database errors are caught here because this runs on the uploader's side of the
		// callback.
		try {
            if (success) {
                markEventSynced(log.getLogId());
            }
            // Runs even when this send failed: earlier synced rows are purged while this unsynced
            // EndSession row stays for a later loadUnsyncedEvents batch.
            if (log.getEventType() == EventType.EndSession.getValue()) {
                deleteSyncedEvents();
            }
        } catch (SQLiteException se) {
            Log.e("Analytics SDK", "SQLiteException: Error deleting record with logid=" + log.getLogId() + "\n" + se.getMessage());
            se.printStackTrace();
        } catch (Exception ge) {
            Log.e("Analytics SDK", "Exception: Error deleting record with logid=" + log.getLogId() + "\n" + ge.getMessage());
            ge.printStackTrace();
        }
	}
}

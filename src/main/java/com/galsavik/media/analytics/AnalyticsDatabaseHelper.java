/*
 * Abstract SQLite open helper that fixes the numeric code stored for each kind of analytics event;
 * subclasses must still supply onCreate and onUpgrade, and read the codes through getValue.
 */
package com.galsavik.media.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

	public enum EventType {
		BeginSession(1), CustomEvent(2), CrashLog(3), EndSession(4), DumpData(5);

		private int value;

		EventType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	public AnalyticsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

}

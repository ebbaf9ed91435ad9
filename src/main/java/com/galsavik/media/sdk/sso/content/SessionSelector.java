/*
 * Reconciles the logged-in sessions held by all matching providers: one record per provider,
 * duplicates by token dropped, the newest kept, the other survivors' rows deleted by id, and the
 * kept session inserted wherever no logged-in row remains. Provider errors are caught one at a
 * time.
 */
package com.galsavik.media.sdk.sso.content;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

class SessionSelector {

    private ProviderUriList uriList;

    private ProviderAccess accessor;

    // Keeps the newest logged-in session and copies it to every provider that has none.
    void syncSessions(Context context) {
        // A fresh provider scan and accessor on every call, shared by the private steps below.
        uriList = new ProviderUriList(context);
        accessor = new ProviderAccess();
        ArrayList<SessionRecord> sessionRecords = dedupeSessions(loadAllSessions(context));

        if (sessionRecords.size() == 1) {
            SessionRecord toSyncSession = sessionRecords.get(0);
            upsertSession(context, toSyncSession);
        } else if (sessionRecords.size() > 1) {
            // Example: A holds token t1 logged on at 100, B holds t2 at 200, C holds nothing; B is
            // kept, A's row is deleted, and upsertSession copies B into both A and C.
            SessionRecord latest = pickNewest(sessionRecords);
            sessionRecords.remove(latest);
            deleteDuplicates(context, sessionRecords);
            upsertSession(context, latest);
        }
    }

    private ArrayList<SessionRecord> loadAllSessions(Context context) {
        ArrayList<SessionRecord> records = new ArrayList<>();
        for (Uri uri : uriList.getUris()) {
            try {
                SessionRecord sessionRecord = accessor.queryRecord(context, uri, "isLoggedIn=1", "id");
                if (sessionRecord != null) {
                    records.add(sessionRecord);
                }
            } catch (Exception ignore) {

            }
        }
        return records;
    }

    private SessionRecord pickNewest(ArrayList<SessionRecord> sessionRecords) {
        // Starts at 0 and compares strictly, so ties go to the earlier record in list order and
        // null comes back when no loggedOn is above 0.
        long newest = 0;
        SessionRecord ret = null;
        for (SessionRecord record : sessionRecords) {
            if (record.getLoggedOn() > newest) {
                ret = record;
                newest = record.getLoggedOn();
            }
        }
        return ret;
    }

    private ArrayList<SessionRecord> dedupeSessions(ArrayList<SessionRecord> sessionRecords) {
        HashMap<String, SessionRecord> map = new HashMap<>();
        for (SessionRecord record : sessionRecords) {
            String value = record.getJToken();
            // The first record seen for a token wins; later ones with the same token are dropped
            // here but their rows are not deleted, and null tokens share one entry.
            if (!map.containsKey(value)) {
                map.put(value, record);
            }
        }
        try {
            // HashMap order, so the result no longer follows provider order.
            sessionRecords = new ArrayList<>(map.values());
        } catch (Exception e) {
            sessionRecords = new ArrayList<>();
        }
        return sessionRecords;
    }

    private void deleteDuplicates(Context context, ArrayList<SessionRecord> sessionRecords) {
        for (SessionRecord record : sessionRecords) {
            try {
                accessor.deleteRows(context, record.getUri(), "id=" + record.getRowId());
            } catch (Exception ignore) {

            }
        }
    }

    private void upsertSession(Context context, SessionRecord toSyncSession) {
        // toStoredValues re-encrypts the fields the cursor constructor decrypted, so the inserted
        // row matches the stored form.
        ContentValues values = toSyncSession.toStoredValues();
        for (Uri uri : uriList.getUris()) {
            try {
                if (!accessor.exists(context, uri, new String[]{"id"}, "isLoggedIn=1", "id")) {
                    accessor.insertRow(context, uri, values);
                }
            } catch (Exception ignore) {

            }
        }
    }
}

/*
 * Keeps one account in memory and in the jio_user table, with every stored column except
 * subscriberId encrypted by the inherited cipher. State arrives from three sources: a stored row
 * through onCursor, a login response or UserProfile through onResult, and a credential map through
 * loadFromMap. Once the user is logged in, persistUser writes the state back, updating the row
 * whose encrypted jioId matches the uid or else inserting one. clearSession, setTokens and
 * refreshSession patch that same row, each finding it by the encrypted uid, so uid must still hold
 * the old value when they run.
 */
package com.galsavik.media.framework.services.account;

import android.database.Cursor;
import android.util.Log;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.database.query.InsertQuery;
import com.galsavik.media.framework.services.database.query.UpdateQuery;
import com.galsavik.media.framework.services.external.webservice.ServiceException;
import com.galsavik.media.framework.services.logging.ErrorLogger;
import com.galsavik.media.framework.services.profile.UserProfile;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JioUser extends BaseUser {
    /**
     * Set from the constructor argument, which also keys the cipher; getJioId returns uid, not
     * this field.
     */
    private String jioId;

    /**
     * Records whether a query returned at least one row.
     */
    private class ExistenceCheck implements CursorCallback {
        private boolean exists;

        private ExistenceCheck() {
        }

        public void onCursor(Cursor cursor) {
            // moveToFirst is false on an empty cursor, so exists stays false when no row matched.
            this.exists = cursor.moveToFirst();
        }
    }

    public JioUser() {
        super("");
        this.jioId = null;
    }

    /**
     * The same string is the encryption key, so rows written under one jioId decrypt only in an
     * object built with that same jioId.
     */
    public JioUser(String jioId) {
        super(jioId);
        this.jioId = jioId;
    }

    /**
     * The user's id: the uid, stored in the jioId column of jio_user. Every name below returns it,
     * so file paths and rows keyed by the user meet.
     */
    public String getJioId() {
        return this.uid;
    }

    public String getUserId() {
        return getJioId();
    }

    public String getUsername() {
        return getJioId();
    }

    public String getUserFolderName() {
        return getJioId();
    }

    public String getMode() {
        return getJioId();
    }

    public String getDeviceId() {
        return AppController.getInstance().getDeviceId();
    }

    /**
     * Fills the fields from the first row of the login query. Every column is decrypted except
     * subscriberId, which insertUser stores in plain text, and userId, which is read as an int. An
     * empty cursor resets the object to the guest state: empty strings, "Guest" and userId -1.
     */
    public void onCursor(Cursor cursor) {
        if (cursor.moveToFirst()) {
            this.loggedIn = true;
            this.jToken = decrypt(cursor.getString(cursor.getColumnIndex("jToken")));
            this.lbCookie = decrypt(cursor.getString(cursor.getColumnIndex("lbCookie")));
            this.ssoToken = decrypt(cursor.getString(cursor.getColumnIndex("ssoToken")));
            this.uid = decrypt(cursor.getString(cursor.getColumnIndex("jioId")));
            this.displayName = decrypt(cursor.getString(cursor.getColumnIndex("displayName")));
            this.userId = (long) cursor.getInt(cursor.getColumnIndex("userId"));
            this.photoUrl = decrypt(cursor.getString(cursor.getColumnIndex("photoUrl")));
            this.uniqueId = decrypt(cursor.getString(cursor.getColumnIndex("uniqueId")));
            this.email = decrypt(cursor.getString(cursor.getColumnIndex("email")));
            this.saved = false;
            this.subscriberId = cursor.getString(cursor.getColumnIndex("subscriberId"));
            this.profileId = decrypt(cursor.getString(cursor.getColumnIndex("profileId")));
            return;
        }
        this.loggedIn = false;
        this.jToken = "";
        this.lbCookie = "";
        this.ssoToken = "";
        this.uid = "";
        this.displayName = "Guest";
        this.photoUrl = "";
        this.uniqueId = "";
        this.userId = -1;
        this.email = "";
        this.saved = false;
        this.subscriberId = "";
        this.profileId = "";
    }

    /**
     * JSON goes to the V1 or V2 parser chosen by apiVersion, a UserProfile goes to
     * applyCredentials, and anything else changes nothing. Persisting then depends only on
     * loggedIn, so a user who was already logged in is written again even when the new response
     * was not a success; a failed write is ignored.
     */
    public void onResult(Object result) {
        if (result instanceof JSONObject) {
            JSONObject resp = (JSONObject) result;
            if (this.apiVersion == AppController.Mode.V2) {
                parseV2Response(resp);
            } else {
                parseV1Response(resp);
            }
        } else if (result instanceof UserProfile) {
            applyCredentials((UserProfile) result);
        }
        if (this.loggedIn) {
            try {
                persistUser();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The "type" entry picks the layout: "1" or "2", ignoring case. Any other value does nothing,
     * and a missing type throws NullPointerException from equalsIgnoreCase.
     */
    public void loadFromMap(HashMap<String, String> creds) {
        String version = (String) creds.get("type");
        if (version.equalsIgnoreCase("1")) {
            applyLoginMapV1(creds);
        } else if (version.equalsIgnoreCase("2")) {
            applyLoginMapV2(creds);
        }
    }

    /**
     * Marks the user logged in and writes the row at once. A missing map key leaves its field
     * null, and encrypt hands null back unchanged.
     */
    private void applyLoginMapV1(HashMap<String, String> creds) {
        try {
            this.loggedIn = true;
            this.saved = false;
            this.jToken = (String) creds.get("jToken");
            this.lbCookie = (String) creds.get("lbcookie");
            this.ssoToken = (String) creds.get("ssotoken");
            this.uid = (String) creds.get("uid");
            this.displayName = (String) creds.get("commonname");
            this.userId = 0;
            this.photoUrl = "";
            this.uniqueId = (String) creds.get("unique");
            this.email = (String) creds.get("mail");
            this.subscriberId = (String) creds.get("subscriberid");
            this.profileId = (String) creds.get("profileid");
            if (this.loggedIn) {
                persistUser();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the V1 layout, this sets neither loggedIn nor the stored row, and it blanks uid and
     * the other ids.
     */
    private void applyLoginMapV2(HashMap<String, String> creds) {
        try {
            this.saved = false;
            this.jToken = (String) creds.get("jToken");
            this.lbCookie = (String) creds.get("lbcookie");
            this.displayName = (String) creds.get("commonname");
            this.subscriberId = (String) creds.get("subscriberid");
            this.ssoToken = (String) creds.get("ssotoken");
            this.uid = "";
            this.userId = 0;
            this.photoUrl = "";
            this.uniqueId = "";
            this.email = "";
            this.profileId = "";
        } catch (Exception e) {
        }
    }

    /**
     * Doubles each double quote so the value can sit inside a double-quoted SQL literal; for
     * example a"b becomes a""b. A null stays null, which the callers' StringBuilder appends as the
     * text null.
     */
    private static String quoteValue(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * Marks the stored row logged out, then resets the in-memory fields to the guest state;
     * subscriberId and profileId keep their values.
     */
    void clearSession() {
        // The filter is built from uid before uid is blanked below; in the reverse order it would
        // match the row of an empty uid instead.
        UpdateQuery update = new UpdateQuery("jio_user", new StringBuilder().append("jioId = \"").append(quoteValue(encrypt(this.uid))).append("\"").toString());
        update.put("loggedIn", false);
        AppController.getInstance().getPreferences().getDatabase().update(update);
        this.loggedIn = false;
        this.jToken = "";
        this.lbCookie = "";
        this.ssoToken = "";
        this.uid = "";
        this.displayName = "Guest";
        this.photoUrl = "";
        this.uniqueId = "";
        this.userId = -1;
        this.email = "";
    }

    /**
     * On code 200 this copies the result fields and sets loggedIn. Any other code goes to
     * setSession with its message; for example, a code of 401 stores that message and 401 and
     * leaves the tokens as they were.
     */
    protected void parseV2Response(JSONObject resp) {
        try {
            int code = resp.getInt("code");
            String message = resp.getString("message");
            if (code == 200) {
                JSONObject result = resp.getJSONObject("result");
                this.jToken = result.getString("jToken");
                this.lbCookie = result.getString("lbcookie");
                this.ssoToken = result.getString("ssotoken");
                this.uid = result.getString("uid");
                this.displayName = result.getString("displayname");
                this.photoUrl = result.getString("photourl");
                this.uniqueId = result.getString("unique");
                this.profileId = result.getString("profileId");
                this.subscriberId = result.getString("subscriberId");
                this.loggedIn = true;
                this.email = result.getString("mail");
                // Both values are discarded, yet getString throws if either key is missing, which
                // lands in the catch after the fields above have been set.
                result.getString("mobile");
                result.getString("sessionId");
                return;
            }
            setSession(message, code);
        } catch (JSONException e) {
            // A failure part-way keeps whatever was assigned before it, apart from email, which is
            // blanked.
            this.email = "";
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Takes the status from "code", else "messageCode", else 0, so a response with neither counts
     * as a failure. Unlike the V2 parser, a non-200 code leaves all state untouched, including the
     * session fields.
     */
    protected void parseV1Response(JSONObject response) {
        try {
            int code;
            if (response.has("code")) {
                code = response.getInt("code");
            } else if (response.has("messageCode")) {
                code = response.getInt("messageCode");
            } else {
                code = 0;
            }
            if (code == 200) {
                JSONObject result = response.getJSONObject("result");
                this.jToken = result.getString("jToken");
                this.lbCookie = result.getString("lbcookie");
                this.ssoToken = result.getString("ssotoken");
                this.uid = result.getString("uid");
                this.displayName = result.getString("displayname");
                this.photoUrl = result.getString("photourl");
                this.uniqueId = result.getString("unique");
                this.profileId = result.getString("profileId");
                this.subscriberId = result.getString("subscriberId");
                this.loggedIn = true;
                this.email = result.getString("mail");
            }
        } catch (JSONException e) {
            this.email = "";
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Maps the UserProfile getters onto the token and id fields as written; loggedIn is set only
     * if every getter before it returns without throwing.
     */
    private void applyCredentials(UserProfile credentials) {
        try {
            this.jToken = credentials.getHeading();
            this.lbCookie = credentials.getVersion();
            this.ssoToken = credentials.getUrl();
            this.uid = credentials.getUsername();
            this.displayName = credentials.isMandatory();
            this.photoUrl = "";
            this.uniqueId = credentials.getUniqueId();
            this.profileId = credentials.getProfileId();
            this.subscriberId = credentials.getDescription();
            this.loggedIn = true;
            this.email = "";
        } catch (Exception ex) {
        }
    }

    // Updates the stored row when this user already exists, otherwise inserts a new one.
    protected void persistUser() {
        // A row is identified by the ciphertext of uid, so a match holds only when the row was
        // written by an object built with the same key string.
        if (((ExistenceCheck) AppController.getInstance().getPreferences().getDatabase().query("select userId from jio_user where jioId= \"" + quoteValue(encrypt(this.uid)) + "\"", new ExistenceCheck())).exists) {
            updateUser();
        } else {
            insertUser();
        }
    }

    private void insertUser() {
        InsertQuery query = new InsertQuery("jio_user");
        // subscriberId is the one column written in plain text, matching onCursor, which reads it
        // without decrypting.
        query.put("jioId", encrypt(this.uid)).put("jToken", encrypt(this.jToken)).put("displayName", encrypt(this.displayName)).put("ssoToken", encrypt(this.ssoToken)).put("lbCookie", encrypt(this.lbCookie)).put("loggedIn", true).put("photoUrl", encrypt(this.photoUrl)).put("uniqueId", encrypt(this.uniqueId)).put("email", encrypt(this.email)).put("subscriberId", this.subscriberId).put("profileId", encrypt(this.profileId));
        this.saved = true;
        this.userId = AppController.getInstance().getPreferences().getDatabase().insert(query);
        AppController.getInstance().getUpdateChecker().check();
    }

    private void updateUser() {
        UpdateQuery query = new UpdateQuery("jio_user", new StringBuilder().append("jioId = \"").append(quoteValue(encrypt(this.uid))).append("\"").toString());
        // Rewrites only the tokens, photoUrl, uniqueId and the login flag; displayName, email,
        // subscriberId and profileId keep their stored values.
        query.put("ssoToken", encrypt(this.ssoToken)).put("lbCookie", encrypt(this.lbCookie)).put("jToken", encrypt(this.jToken)).put("loggedIn", true).put("photoUrl", encrypt(this.photoUrl)).put("uniqueId", encrypt(this.uniqueId));
        if (AppController.getInstance().getPreferences().getDatabase().update(query) > 0) {
        }
    }

    /**
     * The fields are set first because the update encrypts its values from them; the row is found
     * by the current uid.
     */
    public void setTokens(String sso, String lb) {
        setSsoToken(sso);
        setLbCookie(lb);
        UpdateQuery query = new UpdateQuery("jio_user", new StringBuilder().append("jioId = \"").append(quoteValue(encrypt(this.uid))).append("\"").toString());
        query.put("ssoToken", encrypt(this.ssoToken)).put("lbCookie", encrypt(this.lbCookie));
        long v = AppController.getInstance().getPreferences().getDatabase().update(query);
        if (v > 0) {
            Log.w("DevLog", "Length: " + v);
        }
    }

    // Stores refreshed tokens from a successful response; malformed JSON becomes a ServiceException.
    public void refreshSession(Object result) throws ServiceException {
        try {
            if (result instanceof JSONObject) {
                JSONObject resp = (JSONObject) result;
                // A response without "code" or "messageCode" keeps code 0 and changes nothing, and
                // a result that is not a JSONObject is ignored as well.
                int code = 0;
                if (resp.has("code")) {
                    code = resp.getInt("code");
                } else if (resp.has("messageCode")) {
                    code = resp.getInt("messageCode");
                }
                if (code == 200) {
                    JSONObject credentials = resp.getJSONObject("result");
                    super.setSsoToken(credentials.getString("ssotoken"));
                    super.setLbCookie(credentials.getString("lbCookie"));
                    UpdateQuery query = new UpdateQuery("jio_user", new StringBuilder().append("jioId = \"").append(quoteValue(encrypt(this.uid))).append("\"").toString());
                    query.put("ssoToken", encrypt(this.ssoToken)).put("lbCookie", encrypt(this.lbCookie));
                    AppController.getInstance().getPreferences().getDatabase().update(query);
                }
            }
        } catch (JSONException e) {
            throw new ServiceException(5555);
        }
    }
}

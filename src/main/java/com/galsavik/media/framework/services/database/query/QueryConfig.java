package com.galsavik.media.framework.services.database.query;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galsavik.media.framework.services.logging.ErrorLogger;

/**
 * QueryConfig class is used to support the required configuration to support database operations
 */
class QueryConfig {
    private Context context;
    private String name = null;
    private int version;
    private HashMap<String, QueryInfo> queriesById;
    private ArrayList<QueryInfo> baseQueries;
    private ArrayList<QueryInfo> versionedQueries;

    /**
     * Creates the instance of QueryConfig with
     * @param context Service context provider
     */
    QueryConfig(Context context) {
        this.context = context;
        this.queriesById = new HashMap<>();
        this.baseQueries = new ArrayList<>();
        this.versionedQueries = new ArrayList<>();
        this.version = 1;
        // On any load failure the fields keep their defaults: name null, version 1, and the query
        // lists holding whatever was parsed so far.
        load();
    }

    /**
     * Load the QueryConfig parameters
     */
    private void load() {
        try {
            // If the asset cannot be read, null flows into parseJson, which returns null. The next
            // line then throws and the generic catch logs it.
            String configStr = readAsset("db.json");
            JSONObject object = parseJson(configStr);
            // NAME, VERSION and QUERIES are required. A missing key throws and ends loading at
            // that point.
            this.name = object.getString("NAME");
            this.version = object.getInt("VERSION");
            JSONArray queries = object.getJSONArray("QUERIES");
            JSONObject query = null;
            // File order is kept, and that is the order the statements run in onCreate and
            // onUpgrade.
            for (int i = 0; i < queries.length(); i++) {
                query = queries.getJSONObject(i);
                QueryInfo qInfo = new QueryInfo(query.getString("UNIQUEID"),
                        query.getInt("TYPE"),
                        query.getString("QSTRING"));
                // A repeated UNIQUEID replaces the map entry, but both entries stay in the lists
                // and both run.
                queriesById.put(qInfo.getUniqueId(), qInfo);
                if (qInfo.getType() == 1) { // 1 Is Base Strings
                    baseQueries.add(qInfo);
                } else if (qInfo.getType() == 11) {
                    try {
                        // A missing or non-integer QVERSION leaves the version at 1.
                        qInfo.setVersion(query.getInt("QVERSION"));
                    } catch (Exception ex) {
                    }
                    versionedQueries.add(qInfo);
                } else if (qInfo.getType() == 10) { // 10 Is used by base and updated string
                    try {
                        qInfo.setVersion(query.getInt("QVERSION"));
                    } catch (Exception ex) {
                    }
                    // Type 10 is in both lists. It runs on a fresh create and again when upgrading
                    // from below its QVERSION.
                    versionedQueries.add(qInfo);
                    baseQueries.add(qInfo);
                }
            }

        } catch (JSONException e) {
            ErrorLogger.getInstance().log(e);
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }

    /**
     * Method returns the storage Db Name, if Name is not found, returns default db name
     *
     * @return StorageDB Name
     */
    String getName() {
        if (name == null) {
            // The fallback is stored, so later calls return the same name.
            name = "Framework.sqlite";
        }
        return name;
    }

    /**
     * Returns the version of the DB
     *
     * @return VERSION
     */
    int getVersion() {
        return version;
    }

    /**
     * Create list of statements
     *
     * @return ArrayList containing query strings
     */
    ArrayList<String> getCreateStatements() {
        ArrayList<String> statements = new ArrayList<>();
        for (QueryInfo baseQuery : baseQueries) {
            statements.add(baseQuery.getQueryString());
        }
        return statements;
    }

    /**
     * Returns the statements of queries newer than the given version
     *
     * @param version current version of the DB
     * @return ArrayList containing query strings
     */
    ArrayList<String> getUpgradeStatements(int version) {
        ArrayList<String> statements = new ArrayList<>();
        for (QueryInfo versionQuery : versionedQueries) {
            // Strictly greater than. From version 2, a query tagged 3 is included and one tagged 2
            // is not.
            if (versionQuery.getVersion() > version) {
                statements.add(versionQuery.getQueryString());
            }
        }
        return statements;
    }

    /**
     * Reads an asset file into a string
     * @param file asset file name
     * @return file content, or null on read failure
     */
    private String readAsset(String file) {
        String result = null;
        try {
            InputStream stream = context.getAssets().open(file);
            // The buffer is sized from available(), and the file is decoded with the platform
            // default charset.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            result = new String(buffer);
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
        return result;
    }

    /**
     *  Parses the input jsonData to json object format
     * @param jsonData input json data
     * @return json object
     */
    private JSONObject parseJson(String jsonData) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonData);
        } catch (Throwable t) {
            ErrorLogger.getInstance().log(t);
            jsonObj = null;
        }
        return jsonObj;
    }
}

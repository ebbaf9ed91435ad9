package com.galsavik.media.framework.services.database.query;

/**
 * QueryInfo class contains required information for query like
 * 1. UniqueId
 * 2. QueryType
 * 3. QueryString
 * 4. Version
 *
 */
class QueryInfo {
    private String uniqueId;
    /**
     * 1 means a create-only statement, 10 means create and upgrade, and 11 means upgrade only. Any
     * other type is kept only in the id map.
     */
    private int type;
    private String queryString;

    private int version;

    /**
     * Creates an Instance of QueryInfo
     *
     * @param id   uniqueId to be assigned
     * @param type type of the query
     * @param qs   Query string
     */
    QueryInfo(String id, int type, String qs) {
        this.uniqueId = id;
        this.type = type;
        this.queryString = qs;
        // Defaults to 1. Upgrades only pick versions above oldVersion, which is at least 1, so an
        // untagged query never runs on upgrade.
        this.version = 1;
    }

    /**
     * return the database UniqueId
     * @return uniqueId
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * return type of the query
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * return the query to be processed
     *
     * @return query
     */
    public String getQueryString() {
        return queryString;
    }

    /**
     * Sets the version of query
     * @param version version of the query
     */
    void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the version of query
     * @return version
     */
    int getVersion() {
        return this.version;
    }
}

package com.galsavik.media.framework.services.database;

import android.content.Context;

import com.galsavik.media.framework.services.context.ContextHolder;
import com.galsavik.media.framework.services.database.config.StorageConfig;
import com.galsavik.media.framework.services.database.query.DatabaseFacade;

/**
 * StorageManager class is a storage framework initializer which
 * holds all required data configuration objects for Framework
 * It is low level class used by the Framework internally
 */
public final class DatabaseManager {
    private Context context;
    private DatabaseFacade database;
    private StorageConfig storageConfig;
    private ContextHolder cache;

    /**
     * Initializes the required objects of Databases,configuration and
     * ContextHolder class
     *
     * @param context input which need to saved for initializing all configurations
     */
    public DatabaseManager(Context context){
        // Building the facade reads db.json and opens the database, so constructing this class
        // does database I/O on the calling thread.
        this.context = context;
        database = new DatabaseFacade(context);
        storageConfig = new StorageConfig(context);
        cache = new ContextHolder(context);
    }

    /**
     * Database Facade interface
     * @return Database Facade object
     */
    public DatabaseFacade getDatabase(){
        return database;
    }
}

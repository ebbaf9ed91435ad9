package com.galsavik.media.framework.services.database.config;

import android.content.Context;

/**
 * StorageConfig provides Initialisation of configuration parameters
 * required for database storage
 */
public class StorageConfig {

    /**
     * Creates instance of StorageConfig
     * @param context  Service context provider
     */
    public StorageConfig(Context context){

    }

}

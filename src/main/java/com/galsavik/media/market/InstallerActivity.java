/*
 * Declares a plain AppCompat host activity whose onCreate adds nothing beyond the superclass.
 */
package com.galsavik.media.market;

import android.os.Bundle;

public class InstallerActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

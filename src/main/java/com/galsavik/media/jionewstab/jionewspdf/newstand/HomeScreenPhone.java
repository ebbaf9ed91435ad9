/*
 * Phone home-screen activity that only shows home_screen_layout once the base AppCompatActivity
 * setup in onCreate has run.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galsavik.jionews.R;

public class HomeScreenPhone extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_layout);

    }
}

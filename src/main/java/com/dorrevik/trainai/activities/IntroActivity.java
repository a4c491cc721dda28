/*
 * Shows a single IntroPermissionSlide through the MaterialIntroActivity base, and when the base
 * reports that the last slide has been passed, starts MainActivity.
 */
package com.dorrevik.trainai.activities;

import android.content.Intent;
import android.os.Bundle;

import agency.tango.materialintroscreen.MaterialIntroActivity;

/**
 * The app's start: the permission slide, then the tabs.
 */
public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new IntroPermissionSlide());
    }

    @Override
    public void onLastSlidePassed() {
        startActivity(new Intent(this, MainActivity.class));
    }
}

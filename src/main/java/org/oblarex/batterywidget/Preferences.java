/*
 * Settings screen built from R.xml.preference; its list picks are stored under the keys color,
 * size and pic, which the widget redraws from.
 */
package org.oblarex.batterywidget;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Settings screen, the app's launcher entry: the widget's text colour, size and background. */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
    }
}

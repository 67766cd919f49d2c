package com.ixnonor.crafts;

import android.app.Application;

/** The application class the manifest names. */
public class AnalyticsApplication extends Application {
}

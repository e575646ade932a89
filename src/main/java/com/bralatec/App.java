/*
 * Gives AppState its application context once per process start, before any activity runs, so that
 * every later AppState preference or resource call has a context to use.
 */
package com.bralatec;

import android.app.Application;

import shared.AppState;

/**
 * Starts the app's shared state before any screen.
 */
public class App extends Application {
    @Override
    public void onCreate()
    {
        super.onCreate();
        AppState.init(this);
    }
}

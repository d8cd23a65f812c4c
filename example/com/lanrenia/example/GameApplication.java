package com.lanrenia.example;

import android.app.Application;

import com.obnetia.openapi.JyslSDK;

/** The game's Application: hands itself to the channel plug-in through the host framework. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity of the game is created.
        JyslSDK.getInstance().applicationOnCreate(this);
    }
}

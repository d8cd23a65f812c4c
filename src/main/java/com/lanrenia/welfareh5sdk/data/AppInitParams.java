/*
 * Mutable holder for two GDT settings, set and read through plain getters and setters; nothing
 * here validates them, so either may be null.
 */
package com.lanrenia.welfareh5sdk.data;

public class AppInitParams {
    private String GDTAppKey;
    private String GDTUserActionSetID;

    public String getGDTAppKey() {
        return GDTAppKey;
    }

    public String getGDTUserActionSetID() {
        return GDTUserActionSetID;
    }

    public void setGDTAppKey(String GDTAppKey) {
        this.GDTAppKey = GDTAppKey;
    }

    public void setGDTUserActionSetID(String GDTUserActionSetID) {
        this.GDTUserActionSetID = GDTUserActionSetID;
    }
}

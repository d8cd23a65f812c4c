/*
 * Stand-in for Kuaishou TurboAgent's OAIDListener (com.kwai.monitor.log), which no registry
 * serves: the callback the KS analytics observer registers.
 */
package com.kwai.monitor.log;

public interface OAIDListener {

    void OnOAIDValid(String deviceOAID);
}

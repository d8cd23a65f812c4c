/*
 * Implements the user plugin contract by forwarding login, logout, role events, SDK
 * initialization, and Activity lifecycle, result, permission and configuration callbacks to the
 * ProxyPluginSDK singleton. The remaining hooks are empty and do nothing for this channel. These
 * include base context attach, push setup, state saving, certification, update checks, tips,
 * marquee and the floating view.
 */
package com.prilelor.S7477.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obnetia.framework.plugin.IUserPlugin;
import com.prilelor.S7477.ProxyPluginSDK;

import org.json.JSONObject;

public class ProxyUserPlugin extends IUserPlugin {

    @Override
    public void login() {
        ProxyPluginSDK.getInstance().login();
    }

    @Override
    public void logout() {
        ProxyPluginSDK.getInstance().logout();
    }

    /**
     * Empty: nothing is done when the base context is attached.
     */
    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void initPushSDK(Context context) {

    }

    @Override
    public void createRole() {
        ProxyPluginSDK.getInstance().createRole();
    }

    @Override
    public void roleUpLevel() {
        ProxyPluginSDK.getInstance().roleUpLevel();

    }

    @Override
    public void enterGame(){
        ProxyPluginSDK.getInstance().enterGame();
    }

    @Override
    public void arriveRole() {

    }

    @Override
    public void ClickEnterGameButton(){
    }

    @Override
    public void applicationOnCreate(Context app) {
        ProxyPluginSDK.getInstance().applicationOnCreate(app);
    }

    @Override
    public void onNewIntent(Intent newIntent){
        ProxyPluginSDK.getInstance().onNewIntent(newIntent);
    }

    @Override
    public boolean onBackPressed(){
        // Returns the SDK's answer, so the caller uses it to decide whether the back press was
        // consumed.
        return ProxyPluginSDK.getInstance().onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the request and result codes through unchanged, so the SDK can match them to the
        // activities it started.
        ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        ProxyPluginSDK.getInstance().onStart();
    }

    @Override
    public void onResume() {
        ProxyPluginSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        ProxyPluginSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        ProxyPluginSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        ProxyPluginSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        ProxyPluginSDK.getInstance().onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ProxyPluginSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ProxyPluginSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void IninSDK(){
        // The interface method is spelled IninSDK; it maps to ProxyPluginSDK.InitSDK.
        ProxyPluginSDK.getInstance().InitSDK();
    }

    @Override
    public void initChannelSDK(){
        ProxyPluginSDK.getInstance().initChannelSDK();
    }

    /**
     * The hooks from here to the end are intentionally empty for this channel.
     */
    @Override
    public void getCertificationInfo() {

    }

    @Override
    public void openIdCheck() {

    }

    @Override
    public void CheckUpdateStart() {

    }

    @Override
    public void CheckUpdateFinish() {

    }

    @Override
    public void showTips(boolean isRegistered) {

    }

    @Override
    public void showMarqueeView(JSONObject jsonObject) {

    }

    @Override
    public void showFloat() {

    }

    @Override
    public void closeFloat() {

    }
}

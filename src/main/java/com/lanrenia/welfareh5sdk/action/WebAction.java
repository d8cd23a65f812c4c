/*
 * Holds one integer action constant, SET_PASSOWRD, equal to 1.
 */
package com.lanrenia.welfareh5sdk.action;

public interface WebAction {
    int SET_PASSOWRD = 1;
}

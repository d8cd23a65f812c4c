/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.lanrenia.welfareh5sdk.data;

public class QueryOrderResult {
}

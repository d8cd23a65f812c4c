/*
 * Holds needCheckEvent, a public mutable list of event names that starts empty.
 */
package com.lanrenia.welfareh5sdk.data;

import java.util.ArrayList;
import java.util.List;

public class ReportCheckSetting {
    public List<String> needCheckEvent = new ArrayList<>();
}

/*
 * Decides per channel whether reporting is allowed. Each ifXXReport method scans channels for its
 * own tag; when the tag is found the answer comes from report, and when it is absent the answer is
 * true. The defaults are report "1" and channels ["tt"]; with report "0" and those channels,
 * ifTTReport returns false while ifGDTReport still returns true.
 */
package com.lanrenia.welfareh5sdk.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportJudgeBean {

    public String report = "1";
    public List<String> channels;


    public ReportJudgeBean() {
        report = "1";
        channels = new ArrayList<>();
        channels.add("tt");
    }

    /**
     * Only the exact text "0" blocks; null, "" and any other value allow reporting.
     */
    private boolean ifReport() {
        if (TextUtils.isEmpty(report)) {
            return true;
        } else return !report.equals("0");
    }

    public boolean ifGDTReport() {
        // Returns on the first match, so a repeated tag changes nothing; tags are compared
        // case-sensitively, so "GDT" does not match.
        for (String channel : channels) {
            if (channel.equals("gdt"))
                return ifReport();
        }
        return true;
    }

    public boolean ifKSReport() {
        for (String channel : channels) {
            if (channel.equals("ks"))
                return ifReport();
        }
        return true;
    }

    public boolean ifQLReport() {
        for (String channel : channels) {
            if (channel.equals("ql"))
                return ifReport();
        }
        return true;
    }

    public boolean ifTTReport() {
        for (String channel : channels) {
            if (channel.equals("tt"))
                return ifReport();
        }
        return true;
    }


    @Override
    public String toString() {
        return "ReportJudgeBean{" +
                "report='" + report + '\'' +
                ", channels=" + channels +
                '}';
    }
}

/*
 * Public-field holder for a task's id, coin and level, all strings, with a one-line toString for
 * logging.
 */
package com.lanrenia.welfareh5sdk.data;

public class MinTaskBean {
    public String id;
    public String coin;
    public String level;

    @Override
    public String toString() {
        return "MinTaskBean{" +
                "id='" + id + '\'' +
                ", coin='" + coin + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}

/*
 * Stand-in for ByteDance AppLog's IOaidObserver (com.bytedance.applog), which no registry serves:
 * the callback and the Oaid value the TT analytics observer uses.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    final class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}

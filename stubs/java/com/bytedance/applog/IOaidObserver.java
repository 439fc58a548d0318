/*
 * Stand-in for the ByteDance AppLog OAID listener (com.bytedance.applog.IOaidObserver), part of an
 * ad-statistics service that can't be had here.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}

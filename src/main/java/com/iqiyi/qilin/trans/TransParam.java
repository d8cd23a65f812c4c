package com.iqiyi.qilin.trans;

/**
 * 转换参数
 */
public class TransParam {

    /**
     * Log levels on Logger's scale: 1 writes debug, warnings and errors.
     */
    public enum LogLevel {
        /**
         * Only level 1 exists here. Level 0, used when debug is off, has no entry.
         */
        LOG_DEBUG(1);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

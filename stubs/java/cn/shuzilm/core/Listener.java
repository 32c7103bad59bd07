/*
 * Stand-in for the device-id SDK's answer callback (the id service is not rebuilt here).
 */
package cn.shuzilm.core;

public interface Listener {

    void handler(String queryId);
}

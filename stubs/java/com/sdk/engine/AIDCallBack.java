/*
 * Stand-in for the risk-control engine's id callback (the risk service is not rebuilt here).
 * uuidType: 1 = made from the ids the app handed in, 2 = a random id kept on the device,
 * -1 = no id (engine not initialised).
 */
package com.sdk.engine;

public interface AIDCallBack {

    void onFinish(String uuid, int uuidType);
}

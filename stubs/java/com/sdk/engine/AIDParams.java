/*
 * Stand-in for the risk-control engine's init parameters (the risk service is not rebuilt here).
 */
package com.sdk.engine;

public class AIDParams {

    private IDParams idParams;

    public void setIDParams(IDParams idParams) {
        this.idParams = idParams;
    }

    IDParams getIDParams() {
        return idParams;
    }
}

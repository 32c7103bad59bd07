/*
 * Stand-in for the risk-control engine's id source (the risk service is not rebuilt here): the
 * device ids and oaid the app hands the engine.
 */
package com.sdk.engine;

import java.util.List;

public interface IDParams {

    List<String> getIDList();

    String getOaid();
}

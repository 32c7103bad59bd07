/*
 * Stand-in for the content SDK's widget factory (the content service is not rebuilt here).
 */
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {

    /** A full-screen video feed set up by the params. */
    IDPWidget createDraw(DPWidgetDrawParams params);
}

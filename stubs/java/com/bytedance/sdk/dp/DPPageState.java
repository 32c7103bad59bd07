/*
 * Stand-in for the content SDK's page state (the content service is not rebuilt here): whether
 * the feed page is the one the user sees.
 */
package com.bytedance.sdk.dp;

public enum DPPageState {
    FOCUS,
    UNFOCUS
}

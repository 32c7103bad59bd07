/*
 * Stand-in for the content SDK's widget (the content service is not rebuilt here): holds the
 * feed page as a Fragment.
 */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {

    Fragment getFragment();
}

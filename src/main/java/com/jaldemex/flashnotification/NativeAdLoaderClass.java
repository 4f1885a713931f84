/*
 * Holds a context and a frame layout; no methods use them.
 */
package com.jaldemex.flashnotification;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLoaderClass {

    private Context context;
    private FrameLayout frameLayout;

}

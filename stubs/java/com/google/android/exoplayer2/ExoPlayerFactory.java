// Stand-in for ExoPlayer's removed ExoPlayerFactory: hands on to SimpleExoPlayer.Builder (2.14.2).
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * The factory method of older ExoPlayer releases, built on the served player builder.
 */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}

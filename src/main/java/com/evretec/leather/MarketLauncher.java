package com.evretec.leather;

public final class MarketLauncher {

    /**
     * Whether the store that this build is for forbids setting wallpapers. This one does not.
     */
    public static boolean isWallpaperRestricted() {
        return false;
    }
}

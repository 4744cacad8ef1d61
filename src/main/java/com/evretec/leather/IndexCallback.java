package com.evretec.leather;

/**
 * Told which cell of a photo index was tapped.
 */
public interface IndexCallback {
    void onIndexChanged(int position);
}

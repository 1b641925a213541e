/*
 * Callback carrying a sensor timestamp and an acceleration magnitude.
 */
package com.zenrarex.xk.main.ui;

public interface xkWinManCameraPreviewDialogSensorListener {
    void onEvent( long timestamp, double acceleration );
}

/*
 * Declares the call-screen actions a UI reports: answer, refuse, hang up, and camera, audio,
 * recording and mode toggles.
 */
package com.brarenex.yx.wy.avchat;

public interface AVChatUIListener {

    void onHangUp();

    void onReceive();

    void onRefuse();

    void closeCamera();

    void switchCamera();

    void toggleMute();

    void toggleSpeaker();

    void toggleRecord();

    void videoSwitchAudio();

    void audioSwitchVideo();
}

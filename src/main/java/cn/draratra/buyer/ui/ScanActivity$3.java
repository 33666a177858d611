package cn.draratra.buyer.ui;

import android.media.MediaPlayer;

class ScanActivity$3 implements MediaPlayer.OnCompletionListener {
    final ScanActivity activity;
    
    ScanActivity$3(ScanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        // Rewinds the beep so the next start plays from the beginning.
        mp.seekTo(0);
    }
}

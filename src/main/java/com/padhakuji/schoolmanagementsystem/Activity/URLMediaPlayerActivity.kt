/*
 * Plays one audio material with no view at all. The activity creates and owns a single
 * MediaPlayer, and prepareAsync keeps the network fetch off the UI thread.
 */
package com.padhakuji.schoolmanagementsystem.Activity

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle

// Streams the audio at Url_link, titled with Header; it plays once prepared and stops on close.
class URLMediaPlayerActivity : Activity() {
    val media_player = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        media_player.setDataSource(intent.getStringExtra("Url_link"))
        media_player.setOnPreparedListener { it.start() }
        media_player.prepareAsync()
    }

    override fun onDestroy() {
        if (media_player.isPlaying) {
            media_player.stop()
        }
        // Released on every close, whether it was playing or not.
        media_player.release()
        super.onDestroy()
    }
}

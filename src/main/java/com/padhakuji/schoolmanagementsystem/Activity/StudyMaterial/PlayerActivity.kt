/*
 * Plays one video material in a VideoView made in code. MediaController adds play, pause and seek
 * controls. start is called at once because VideoView waits for the stream to be ready.
 */
package com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

// Plays the video at Url_link, titled with Header.
class PlayerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        val video_view = VideoView(this)
        setContentView(video_view)
        video_view.setMediaController(MediaController(this))
        video_view.setVideoURI(Uri.parse(intent.getStringExtra("Url_link")))
        video_view.start()
    }
}

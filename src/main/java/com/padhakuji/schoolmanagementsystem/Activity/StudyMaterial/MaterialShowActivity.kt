/*
 * Shows one image material in an ImageView made in code. Glide fetches Url_link off the UI thread
 * and fills the view once it has loaded.
 */
package com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide

// Shows the image at Url_link, titled with Header.
class MaterialShowActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        val image_view = ImageView(this)
        setContentView(image_view)
        Glide.with(this).load(intent.getStringExtra("Url_link")).into(image_view)
    }
}

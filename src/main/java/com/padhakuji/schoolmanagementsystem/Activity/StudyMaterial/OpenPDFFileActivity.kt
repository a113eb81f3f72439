/*
 * Shows nothing itself: it hands Url_link to another app as a PDF and finishes at once, so Back
 * from that app returns to the list.
 */
package com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

// Hands the PDF at Url_link (Page_type "server": a URL on the server) to the device's PDF viewer.
class OpenPDFFileActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(getIntent().getStringExtra("Url_link")), "application/pdf")
        startActivity(intent)
        finish()
    }
}

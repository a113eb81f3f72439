/*
 * Lists the materials of one folder and carries out every action on them: loading, searching,
 * opening, counting a view, downloading, renaming and deleting. Every server call goes through
 * ApiClient, and its reply arrives on the UI thread. There, the reply either reloads the whole
 * list into the shared adapter or opens a viewer. A material can be opened two ways:
 * api_calling_for_view_study_material gets the server's consent before calling move_next_page,
 * while a direct call to move_next_page skips the count. After each change on the server, the
 * screen asks for the whole list again instead of updating the row in place.
 */
package com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymevia.logisticbookingapp.Adpater.StudyMaterialItemAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.padhakuji.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import com.padhakuji.schoolmanagementsystem.Network.ApiClient
import com.padhakuji.schoolmanagementsystem.Network.model.StudyMaterial.StudyMaterialList
import com.padhakuji.schoolmanagementsystem.R
import kotlinx.android.synthetic.main.activity_study_material.*
import java.net.URLEncoder

// The study-material screen of one folder: extras user_type ("4" is a student) and folder_id
// (absent is the top level). The adapter calls the members below on each of the four hosts.
abstract class BaseStudyMaterialActivity : Activity() {
    /**
     * One adapter per screen, filled again by every list reply; its arrayList is what
     * edit_study_material indexes into.
     */
    val adapter = StudyMaterialItemAdapter()
    var user_type: String = ""
    var folder_id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_material)
        // Missing extras become empty strings, so the encode call below never receives null.
        user_type = intent.getStringExtra("user_type") ?: ""
        folder_id = intent.getStringExtra("folder_id") ?: ""
        study_material_rv.layoutManager = LinearLayoutManager(this)
        study_material_rv.adapter = adapter
        // Filters again on every edit of the search text; only afterTextChanged does any work.
        search_edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                adapter.filter(s.toString())
            }
        })
        // The list stays empty until this asynchronous request answers.
        api_calling_for_study_material_list()
    }

    fun api_calling_for_study_material_list() {
        // Encoding keeps an id that contains & or spaces as one query value; an id such as "7" is
        // sent unchanged.
        ApiClient.call(this, "study_material_list?folder_id=" + URLEncoder.encode(folder_id, "UTF-8")) {
            adapter.setData(user_type, Gson().fromJson(it, Array<StudyMaterialList>::class.java).toList(), this)
        }
    }

    fun download(url: String, type: String, name: String) {
        // The saved file is named after the URL's last path segment, so .../files/fractions.pdf
        // becomes fractions.pdf in Downloads; name only sets the download's title.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(name)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).lastPathSegment)
        (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        Toast.makeText(this, R.string.lbl_download_started, Toast.LENGTH_SHORT).show()
    }

    fun mes() {
        Toast.makeText(this, R.string.lbl_no_attempts, Toast.LENGTH_SHORT).show()
    }

    // The server counts the view; only then does the list reload and the material open.
    fun api_calling_for_view_study_material(id: String, url: String, type: String, name: String) {
        ApiClient.call(this, "view_study_material", "study_material_id" to id) {
            val reply = Gson().fromJson(it, JsonObject::class.java)
            // The reload is asynchronous, so the viewer opens before the new attempt count reaches
            // the list.
            if (reply.get("status").asBoolean) {
                api_calling_for_study_material_list()
                move_next_page(url, type, name)
            } else {
                Toast.makeText(this, reply.get("message").asString, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Opens a material by file type with the viewers' extras, as the adapter does for staff.
    fun move_next_page(url: String, type: String, name: String) {
        if (type.equals("video link")) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return
        }
        // Any type not matched here, unknown ones included, goes to the image viewer.
        val intent = Intent(this, when (type) {
            "video" -> PlayerActivity::class.java
            "file" -> OpenPDFFileActivity::class.java
            "audio" -> URLMediaPlayerActivity::class.java
            else -> MaterialShowActivity::class.java
        })
        intent.putExtra("Url_link", url)
        intent.putExtra("File_Type", type)
        intent.putExtra("Header", "" + name)
        // Only these two viewers receive Page_type.
        if (type.equals("file") || type.equals("audio")) {
            intent.putExtra("Page_type", "server")
        }
        startActivity(intent)
    }

    fun delete_app_dilogbox(message: String, id: String) {
        // Only Yes sends the delete; No just closes the dialog.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.lbl_yes) { _, _ ->
                ApiClient.call(this, "delete_study_material", "study_material_id" to id) {
                    // Reloads whatever status the reply carries.
                    api_calling_for_study_material_list()
                }
            }
            .setNegativeButton(R.string.lbl_no, null)
            .show()
    }

    // position is an index into the list shown now, which may be filtered.
    fun edit_study_material(position: Int) {
        // The item is taken now, so the id sent on Save stays right even if a reload replaces the
        // list while the dialog is open.
        val item = adapter.arrayList.get(position)
        val name_edt = EditText(this)
        name_edt.setText(item.getStudyMaterialName())
        AlertDialog.Builder(this)
            .setView(name_edt)
            .setPositiveButton(R.string.lbl_save) { _, _ ->
                ApiClient.call(
                    this, "edit_study_material",
                    "study_material_id" to item.getStudyMaterialId(),
                    "study_material_name" to name_edt.text.toString()
                ) {
                    api_calling_for_study_material_list()
                }
            }
            .setNegativeButton(R.string.lbl_cancel, null)
            .show()
    }
}

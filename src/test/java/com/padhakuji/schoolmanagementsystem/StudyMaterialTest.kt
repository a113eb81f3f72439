/*
 * Drives the real study-material screens and viewers under Robolectric against a SchoolServer at
 * base_url. Server replies come back on worker threads and are posted to the main looper, so the
 * tests call waitFor to run that looper until a condition holds. launch, row and shown wrap three
 * steps: starting a screen, laying out its list and reading the adapter's rows. The tests expect
 * five top-level materials in this order: one the image viewer shows, a PDF, an audio, a video and
 * a video link. They also expect one more material in folder 7.
 */
package com.padhakuji.schoolmanagementsystem

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial.*
import com.padhakuji.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import kotlinx.android.synthetic.main.study_material_new_item_layout.view.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import stubs.SchoolServer

// Each test runs the screens against its own stand-in server at base_url.
@RunWith(RobolectricTestRunner::class)
class StudyMaterialTest {
    val app = RuntimeEnvironment.getApplication()
    /**
     * Binds the host and port of base_url when it is built, so stopServer must free the port
     * before the next test binds it again.
     */
    val server = SchoolServer(app.getString(R.string.base_url))
    /**
     * Top-level names in list order; row positions in the tests index into this order.
     */
    val staff = listOf("Plant cells", "Fractions", "Poem", "Water cycle", "Volcanoes")

    @After
    fun stopServer() {
        server.stop()
        // Drops Glide's shared instance so no image load outlives the test.
        Glide.tearDown()
    }

    fun <T : BaseStudyMaterialActivity> launch(type: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Waits for the first list reply, so a folder with no materials would make launch time
        // out.
        waitFor { activity.adapter.itemCount > 0 }
        return activity
    }

    // Runs the UI thread until the replies from the server have made done() true.
    fun waitFor(done: () -> Boolean) {
        // At most 500 rounds of 10 ms, about five seconds, before failing.
        repeat(500) {
            // Runs the tasks that ApiClient posted with runOnUiThread; without this, the done
            // callbacks never run.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun row(activity: BaseStudyMaterialActivity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.study_material_rv)
        // Robolectric does no layout on its own. Measuring and laying out at 480 by 2000 pixels
        // binds the first rows so their view holders exist, and !! fails for a row outside that
        // area.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Names come from adapter.arrayList, so after a search this is the filtered list.
     */
    fun shown(activity: BaseStudyMaterialActivity) = activity.adapter.arrayList.map { it.getStudyMaterialName() }

    fun studentTaps(position: Int): StudyMaterialActivity {
        val activity = launch(StudyMaterialActivity::class.java, "user_type" to "4")
        // Tapping batch_class_cv is how the tests open a row's material.
        row(activity, position).batch_class_cv.performClick()
        return activity
    }

    /**
     * Starts a viewer directly with a server URL and the title Lesson; setup takes it through
     * onCreate and onResume.
     */
    fun <T : Activity> viewer(type: Class<T>, file: String) = Robolectric.buildActivity(type,
        Intent(app, type).putExtra("Url_link", server.base_url + file).putExtra("Header", "Lesson")).setup()

    /**
     * The single view that the viewer builds in code and passes to setContentView.
     */
    fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    @Test
    fun launcherListsTheServersMaterialsWithStaffButtons() {
        val activity = launch(StudyMaterialActivity::class.java)
        assertEquals(staff, shown(activity))
        val photo = row(activity, 0)
        // Row 0 has no attempt limit and the id 1; row 1 has two attempts left.
        assertEquals(listOf("Plant cells", "Attempt Left : Unlimited", "1"),
            listOf(photo.folder_name, photo.created_date_txt, photo.material_id).map { it.text.toString() })
        assertNotNull(photo.img_icon.drawable)
        // Staff see the edit and delete icons, and the download button is hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(photo.edit_icon, photo.delete_icon, photo.download_img).map { it.visibility })
        assertEquals("Attempt Left : 2", row(activity, 1).created_date_txt.text.toString())
    }

    @Test
    fun studentSeesDownloadOnlyAndNoneForVideo() {
        val activity = launch(StudyMaterialActivity::class.java, "user_type" to "4")
        val file = row(activity, 1)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            listOf(file.edit_icon, file.delete_icon, file.download_img).map { it.visibility })
        // Row 3, a video, gets no download button even for a student.
        assertEquals(View.GONE, row(activity, 3).download_img.visibility)
    }

    @Test
    fun searchFieldFiltersByFileTypeAndClearingRestores() {
        val activity = launch(StudyMaterialActivity::class.java)
        val search = activity.findViewById<EditText>(R.id.search_edt)
        // Matching ignores case and hits both the video and video link types, so two rows remain.
        search.setText("VIDEO")
        assertEquals(listOf("Water cycle", "Volcanoes"), shown(activity))
        search.setText("")
        assertEquals(staff, shown(activity))
    }

    @Test
    fun eachFolderHostShowsItsFolderAndTakesTheRowTaps() {
        // The three folder hosts must behave alike, since each only extends
        // BaseStudyMaterialActivity.
        for (host in listOf(FolderNameActivity::class.java, SubFolderActivity::class.java, SubSubFolderActivity::class.java)) {
            val activity = launch(host, "folder_id" to "7")
            assertEquals(listOf("Leaf shapes"), shown(activity))
            row(activity, 0).delete_icon.performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(dialog.isShowing)
            assertEquals(app.getString(R.string.lbl_delete_mes), shadowOf(dialog).message)
            // Closed without an answer, so nothing is deleted on the server.
            dialog.dismiss()
        }
    }

    @Test
    fun unreachableServerShowsAMessage() {
        // With the server stopped, the connection fails with an IOException. launch is avoided
        // because it would wait for rows that never come.
        server.stop()
        Robolectric.buildActivity(StudyMaterialActivity::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.lbl_network_error) }
    }

    @Test
    fun studentWithAttemptsLeftUsesOneAndOpensTheMaterial() {
        val activity = studentTaps(1)
        // The view is counted: the server lowers 2 to 1, and the reload shows the new count.
        waitFor { row(activity, 1).created_date_txt.text == "Attempt Left : 1" }
        assertEquals("1", server.items[1]["remaining_attempts"])
        // The viewer was started in the view reply's callback, before the reload answered, so it
        // is already recorded here.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(OpenPDFFileActivity::class.java.name, opened.component!!.className)
        assertEquals(server.base_url + "files/fractions.pdf", opened.getStringExtra("Url_link"))
        assertEquals("server", opened.getStringExtra("Page_type"))
    }

    @Test
    fun studentWithNoAttemptsLeftGetsTheMessageOnly() {
        // Row 2 has 0 attempts left, so the message appears straight from the click, with no
        // server call.
        val activity = studentTaps(2)
        assertEquals(app.getString(R.string.lbl_no_attempts), ShadowToast.getTextOfLatestToast())
        // Gives any stray request time to answer before the test checks that nothing opened and
        // the count is unchanged.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("0", server.items[2]["remaining_attempts"])
    }

    @Test
    fun studentOpensAnUnlimitedMaterialWithoutCounting() {
        // Row 3 has no limit: the server allows the view and leaves its remaining count at 0.
        val activity = studentTaps(3)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("0", server.items[3]["remaining_attempts"])
    }

    @Test
    fun serverRefusalShowsItsMessageAndOpensNothing() {
        val activity = launch(StudyMaterialActivity::class.java, "user_type" to "4")
        // Only the server's copy runs out. The row still shows attempts left, so the tap asks the
        // server and gets its refusal message back.
        server.items[4]["remaining_attempts"] = "0"
        row(activity, 4).batch_class_cv.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "You have no attempts left" }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun staffOpensEachFileTypeInItsViewer() {
        val activity = launch(StudyMaterialActivity::class.java)
        val viewers = listOf(MaterialShowActivity::class.java, OpenPDFFileActivity::class.java,
            URLMediaPlayerActivity::class.java, PlayerActivity::class.java)
        for ((position, viewer) in viewers.withIndex()) {
            row(activity, position).batch_class_cv.performClick()
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(viewer.name, opened.component!!.className)
            assertEquals(staff[position], opened.getStringExtra("Header"))
        }
        // A video link bypasses the viewers and is handed to any app that opens the URL.
        row(activity, 4).batch_class_cv.performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(Uri.parse(server.base_url + "files/volcano.mp4"), link.data)
    }

    @Test
    fun videoViewerPlaysTheUrl() {
        val activity = viewer(PlayerActivity::class.java, "files/water_cycle.mp4").get()
        assertEquals(server.base_url + "files/water_cycle.mp4", shadowOf(content(activity) as VideoView).videoURIString)
        assertEquals("Lesson", activity.title)
    }

    @Test
    fun pdfViewerHandsTheFileToTheDevicesViewer() {
        val activity = viewer(OpenPDFFileActivity::class.java, "files/fractions.pdf").get()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf"), listOf(opened.action, opened.type))
        assertEquals(Uri.parse(server.base_url + "files/fractions.pdf"), opened.data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun audioViewerPlaysWhenPreparedAndReleasesOnClose() {
        // Registers a 5000 ms duration with no preparation delay, so preparing completes as soon
        // as the main looper is idled.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base_url + "files/poem.wav"), ShadowMediaPlayer.MediaInfo(5000, 0))
        val controller = viewer(URLMediaPlayerActivity::class.java, "files/poem.wav")
        val player = controller.get().media_player
        // Runs the prepared callback, which starts playback.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.isPlaying)
        controller.destroy()
        // END is the player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun photoViewerLoadsTheServedImage() {
        val activity = viewer(MaterialShowActivity::class.java, "files/plant_cell.png").get()
        // Glide loads on its own threads, so the test polls until the drawable is set.
        waitFor { (content(activity) as ImageView).drawable != null }
        assertEquals("Lesson", activity.title)
    }

    @Test
    fun studentDownloadRequestsTheFileUnderItsName() {
        val activity = launch(StudyMaterialActivity::class.java, "user_type" to "4")
        row(activity, 1).download_img.performClick()
        // Robolectric's DownloadManager shadow records enqueued requests; index 0 is the first.
        val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0))
        assertEquals(Uri.parse(server.base_url + "files/fractions.pdf"), request.uri)
        assertEquals("Fractions", request.title)
        assertEquals(app.getString(R.string.lbl_download_started), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteAsksAndYesRemovesWhileNoKeeps() {
        val activity = launch(StudyMaterialActivity::class.java)
        row(activity, 1).delete_icon.performClick()
        // No sends nothing, so the count is checked at once: six materials, five at the top level
        // and one in folder 7.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(6, server.items.size)
        row(activity, 1).delete_icon.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Yes deletes on the server, and the list reload then shows four rows.
        waitFor { shown(activity).size == 4 }
        assertEquals(staff - "Fractions", shown(activity))
        assertEquals(5, server.items.size)
    }

    @Test
    fun editAfterAFilterRenamesTheShownItem() {
        val activity = launch(StudyMaterialActivity::class.java)
        activity.findViewById<EditText>(R.id.search_edt).setText("audio")
        // With only the audio row left, position 0 is Poem, whose server index is 2; the rename
        // must hit that item, not unfiltered row 0.
        row(activity, 0).edit_icon.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val name = shadowOf(dialog).view as EditText
        assertEquals("Poem", name.text.toString())
        name.setText("Poem by heart")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { shown(activity).contains("Poem by heart") }
        assertEquals("Poem by heart", server.items[2]["study_material_name"])
    }
}

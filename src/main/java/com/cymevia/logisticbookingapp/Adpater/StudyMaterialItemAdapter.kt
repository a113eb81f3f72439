/*
 * Shows a list of study-material rows in a RecyclerView, picking an icon per file type, showing
 * remaining attempts and sending each tap back to whichever of four host activities was passed in
 * as the context. setData must run before any row is created, because inflation, image loading and
 * every click route read the context stored there. arrayList is what is drawn, while
 * temp_all_data_List keeps the full list that filter rebuilds from. User type "4" sees a download
 * button, and its taps go through an attempt check before the host's view call. Other user types
 * see edit and delete buttons, and their taps open a viewer activity chosen by file type.
 */
package com.cymevia.logisticbookingapp.Adpater

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial.FolderNameActivity
import com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial.MaterialShowActivity
import com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial.OpenPDFFileActivity
import com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial.PlayerActivity
import com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial.StudyMaterialActivity
import com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial.SubFolderActivity
import com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial.SubSubFolderActivity
import com.padhakuji.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import com.padhakuji.schoolmanagementsystem.Network.model.StudyMaterial.StudyMaterialList
import com.padhakuji.schoolmanagementsystem.R
import kotlinx.android.synthetic.main.study_material_new_item_layout.view.*

class StudyMaterialItemAdapter : RecyclerView.Adapter<StudyMaterialItemAdapter.ViewHolder>() {
    // Null until setData runs. Binding dereferences it with !!, so rows must not be bound before
    // that. The click handlers test it against the four activity classes, and when it is none of
    // them the download, delete and edit taps do nothing.
    var context: Context? = null
    // Only the exact string "4" is treated specially. The empty default falls into the edit/delete
    // branch.
    var user_type: String = ""
    // The rows currently shown. getItemCount and onBindViewHolder index into it, and filter swaps
    // it for a narrowed copy.
    var arrayList: List<StudyMaterialList> = mutableListOf<StudyMaterialList>()
    // The unfiltered list from the last setData call. filter reads from it and never changes it,
    // so clearing the search text brings every row back.
    var temp_all_data_List: List<StudyMaterialList>? = mutableListOf<StudyMaterialList>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the stored context rather than parent's, which is another reason setData
        // has to come first.
        val view = LayoutInflater.from(context).inflate(R.layout.study_material_new_item_layout, parent, false)
        return ViewHolder(view)
    }

    // Holds no view fields. The row's views are reached through the synthetic accessors on
    // itemView.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return arrayList.size
    }

    // Replaces the role, both lists and the context together, then redraws every row. Calling it
    // again also drops any active filter, because arrayList is reset to the full list.
    fun setData(
        app_user_type: String,
        app_arrayList: List<StudyMaterialList>,
        app_context: Context
    ) {
        this.user_type = app_user_type
        this.arrayList = app_arrayList
        this.temp_all_data_List = app_arrayList
        this.context = app_context

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Both branches set all three buttons because recycled rows keep the visibility from their
        // previous binding. For "4", download is shown and edit and delete are hidden; any other
        // value gives the reverse.
        if (user_type.equals("4")) {
            holder.itemView.delete_icon.visibility = View.GONE
            holder.itemView.edit_icon.visibility = View.GONE
            holder.itemView.download_img.visibility = View.VISIBLE
        } else {
            holder.itemView.delete_icon.visibility = View.VISIBLE
            holder.itemView.edit_icon.visibility = View.VISIBLE
            holder.itemView.download_img.visibility = View.GONE
        }

        // The icon is chosen by file type. "photo" is accepted in two casings, and the other types
        // must match exactly in lowercase.
        if (arrayList.get(position).getStudyMaterialFileType().equals("photo") || arrayList.get(
                position
            ).getStudyMaterialFileType().equals("Photo")
        ) {

            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_gallery))
                .into(holder.itemView.img_icon)
        }
        else if (arrayList.get(position).getStudyMaterialFileType().equals("file")) {

            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_pdf_file))
                .into(holder.itemView.img_icon)
        }
        else if (arrayList.get(position).getStudyMaterialFileType().equals("audio")) {

            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_headphones))
                .into(holder.itemView.img_icon)
        }
        else if (arrayList.get(position).getStudyMaterialFileType().equals("video link")) {

            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_youtube))
                .into(holder.itemView.img_icon)
        }
        else{
            // Any type not matched above, for example "video" or "Audio", gets the same icon as
            // "video link". Its download button is also hidden, which overrides the VISIBLE set
            // earlier for user type "4".
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_youtube))
                .into(holder.itemView.img_icon)

            holder.itemView.download_img.visibility = View.GONE
        }

        // The "" + prefix turns the value into a string, so a null name shows as the text "null".
        holder.itemView.folder_name.setText("" + arrayList.get(position).getStudyMaterialName())
        // The gradient drawable is shown while the thumbnail loads.
        Glide.with(context!!).load(arrayList.get(position).getmStudyMaterialFileThumbnail())
            .placeholder(context!!.resources.getDrawable(R.drawable.grdient_primary_color))
            .into(holder.itemView.thumbnail_img)

        // An attempts value of "0" means there is no limit, so remaining attempts are not shown.
        // For example, attempts "3" with remaining "1" displays "Attempt Left : 1".
        if (arrayList.get(position).getStudyMaterialAttempts().equals("0")) {
            holder.itemView.created_date_txt.setText("Attempt Left : Unlimited")

        } else {
            holder.itemView.created_date_txt.setText("Attempt Left : " + arrayList.get(position).getmRemainingAttempts())

        }
        holder.itemView.material_id.setText("" + arrayList.get(position).getStudyMaterialId())

        // Because of the else-if chain, only the first matching host class gets download(file,
        // type, name), and the file path is logged first.
        holder.itemView.download_img.setOnClickListener {

            if (context is FolderNameActivity) {
                Log.e("material", " "+arrayList.get(position).getStudyMaterialFile())
                (context as FolderNameActivity).download(
                    arrayList.get(position).getStudyMaterialFile(),
                    arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                )
            }
            else if (context is SubFolderActivity) {
                Log.e("material", " "+arrayList.get(position).getStudyMaterialFile())
                (context as SubFolderActivity).download(
                    arrayList.get(position).getStudyMaterialFile(),
                    arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                )
            }
            else if (context is SubSubFolderActivity) {
                Log.e("material", " "+arrayList.get(position).getStudyMaterialFile())
                (context as SubSubFolderActivity).download(
                    arrayList.get(position).getStudyMaterialFile(),
                    arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                )
            }
            else if (context is StudyMaterialActivity) {
                Log.e("material", " "+arrayList.get(position).getStudyMaterialFile())
                (context as StudyMaterialActivity).download(
                    arrayList.get(position).getStudyMaterialFile(),
                    arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                )
            }
        }

        // A tap on the card follows the role. For user type "4" it checks attempts before asking
        // the host to open the item. For other users, "video link" goes to the host and the other
        // types start a viewer activity here.
        holder.itemView.batch_class_cv.setOnClickListener {
            if (user_type.equals("4")) {
                // Both values go through Integer.parseInt, so a non-numeric or empty string throws
                // here. For example, attempts "5" with remaining "0" calls mes(), and remaining
                // "2" calls the view API. Attempts "0" goes straight to the view API without
                // reading the remaining count.
                if (Integer.parseInt(arrayList.get(position).getStudyMaterialAttempts()) != 0) {
                    if (Integer.parseInt(arrayList.get(position).getmRemainingAttempts()) == 0) {
                        // With no attempts left, the host's mes() is called, and the view API call
                        // is skipped.
                        if (context is StudyMaterialActivity) {
                            (context as StudyMaterialActivity).mes()
                        }
                        if (context is FolderNameActivity) {
                            (context as FolderNameActivity).mes()
                        }
                        if (context is SubFolderActivity) {
                            (context as SubFolderActivity).mes()
                        }
                        if (context is SubSubFolderActivity) {
                            (context as SubSubFolderActivity).mes()
                        }
                    } else {
                        // The view call gets id, file, type and name, in that order. The host
                        // decides how to open the material after that call.
                        if (context is StudyMaterialActivity) {
                            (context as StudyMaterialActivity).api_calling_for_view_study_material(
                                arrayList.get(position).getStudyMaterialId(),
                                arrayList.get(position).getStudyMaterialFile(),
                                arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                            )
                        }

                        if (context is FolderNameActivity) {
                            (context as FolderNameActivity).api_calling_for_view_study_material(
                                arrayList.get(position).getStudyMaterialId(),
                                arrayList.get(position).getStudyMaterialFile(),
                                arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                            )
                        }
                        if (context is SubFolderActivity) {
                            (context as SubFolderActivity).api_calling_for_view_study_material(
                                arrayList.get(position).getStudyMaterialId(),
                                arrayList.get(position).getStudyMaterialFile(),
                                arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                            )
                        }
                        if (context is SubSubFolderActivity) {
                            (context as SubSubFolderActivity).api_calling_for_view_study_material(
                                arrayList.get(position).getStudyMaterialId(),
                                arrayList.get(position).getStudyMaterialFile(),
                                arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                            )
                        }
                    }
                } else {
                    // An attempts limit of "0" means unlimited, so the remaining count is never
                    // parsed on this path.
                    if (context is StudyMaterialActivity) {
                        (context as StudyMaterialActivity).api_calling_for_view_study_material(
                            arrayList.get(position).getStudyMaterialId(),
                            arrayList.get(position).getStudyMaterialFile(),
                            arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                        )
                    }

                    if (context is FolderNameActivity) {
                        (context as FolderNameActivity).api_calling_for_view_study_material(
                            arrayList.get(position).getStudyMaterialId(),
                            arrayList.get(position).getStudyMaterialFile(),
                            arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                        )
                    }
                    if (context is SubFolderActivity) {
                        (context as SubFolderActivity).api_calling_for_view_study_material(
                            arrayList.get(position).getStudyMaterialId(),
                            arrayList.get(position).getStudyMaterialFile(),
                            arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                        )
                    }
                    if (context is SubSubFolderActivity) {
                        (context as SubSubFolderActivity).api_calling_for_view_study_material(
                            arrayList.get(position).getStudyMaterialId(),
                            arrayList.get(position).getStudyMaterialFile(),
                            arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                        )
                    }
                }
            }
            else if (arrayList.get(position).getStudyMaterialFileType().equals("video link")) {
                // Non-"4" users hand "video link" items to the host's move_next_page instead of
                // starting an activity from the adapter.
                if (context is StudyMaterialActivity) {
                    (context as StudyMaterialActivity).move_next_page(
                        arrayList.get(position).getStudyMaterialFile(),
                        arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                    )
                }

                if (context is FolderNameActivity) {
                    (context as FolderNameActivity).move_next_page(
                        arrayList.get(position).getStudyMaterialFile(),
                        arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                    )
                }
                if (context is SubFolderActivity) {
                    (context as SubFolderActivity).move_next_page(
                        arrayList.get(position).getStudyMaterialFile(),
                        arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                    )
                }
                if (context is SubSubFolderActivity) {
                    (context as SubSubFolderActivity).move_next_page(
                        arrayList.get(position).getStudyMaterialFile(),
                        arrayList.get(position).getStudyMaterialFileType(),arrayList.get(position).getStudyMaterialName()
                    )
                }
            }
            else if (arrayList.get(position).getStudyMaterialFileType().equals("video")) {
                    // "video" opens PlayerActivity with the URL, type and title as extras.
                    // FLAG_ACTIVITY_NEW_TASK is what lets startActivity succeed when the Context
                    // is not an Activity.
                    val intent = Intent(context, PlayerActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("Url_link", arrayList.get(position).getStudyMaterialFile())
                    intent.putExtra("File_Type", arrayList.get(position).getStudyMaterialFileType())
                    intent.putExtra("Header", "" + arrayList.get(position).getStudyMaterialName())
                    context!!.startActivity(intent)
                }

            else if (arrayList.get(position).getStudyMaterialFileType().equals("file")) {

                // "file" opens OpenPDFFileActivity. It carries the extra Page_type "server", which
                // the video and fallback intents do not send.
                val intent = Intent(context, OpenPDFFileActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("Url_link", arrayList.get(position).getStudyMaterialFile())
                intent.putExtra("File_Type", arrayList.get(position).getStudyMaterialFileType())
                intent.putExtra("Header", "" + arrayList.get(position).getStudyMaterialName())
                intent.putExtra("Page_type", "server")
                context!!.startActivity(intent)
            }

            else if (arrayList.get(position).getStudyMaterialFileType().equals("audio")) {

                // "audio" opens URLMediaPlayerActivity, also with Page_type "server".
                val intent = Intent(context, URLMediaPlayerActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("Url_link", arrayList.get(position).getStudyMaterialFile())
                intent.putExtra("File_Type", arrayList.get(position).getStudyMaterialFileType())
                intent.putExtra("Header", "" + arrayList.get(position).getStudyMaterialName())
                intent.putExtra("Page_type", "server")
                context!!.startActivity(intent)
            }
            else{
                // Every other type, including "photo" and "Photo", opens MaterialShowActivity, and
                // no Page_type extra is sent.
                val intent = Intent(context, MaterialShowActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("Url_link", arrayList.get(position).getStudyMaterialFile())
                intent.putExtra("File_Type", arrayList.get(position).getStudyMaterialFileType())
                intent.putExtra("Header", "" + arrayList.get(position).getStudyMaterialName())
                context!!.startActivity(intent)
            }
        }

        // Passes the localized confirmation text and the material id to the host's dialog. The
        // adapter does not remove the row itself, so the list changes only when the host calls
        // setData again.
        holder.itemView.delete_icon.setOnClickListener {

            if (context is StudyMaterialActivity) {
                (context as StudyMaterialActivity).delete_app_dilogbox(
                    context!!.resources.getString(R.string.lbl_delete_mes),
                    arrayList.get(position).getStudyMaterialId()
                )
            }

            if (context is FolderNameActivity) {
                (context as FolderNameActivity).delete_app_dilogbox(
                    context!!.resources.getString(R.string.lbl_delete_mes),
                    arrayList.get(position).getStudyMaterialId()
                )
            }
            if (context is SubFolderActivity) {
                (context as SubFolderActivity).delete_app_dilogbox(
                    context!!.resources.getString(R.string.lbl_delete_mes),
                    arrayList.get(position).getStudyMaterialId()
                )
            }
            if (context is SubSubFolderActivity) {
                (context as SubSubFolderActivity).delete_app_dilogbox(
                    context!!.resources.getString(R.string.lbl_delete_mes),
                    arrayList.get(position).getStudyMaterialId()
                )
            }
        }

        // Passes the adapter position rather than an id. While a filter is active, that position
        // indexes the filtered arrayList, not temp_all_data_List.
        holder.itemView.edit_icon.setOnClickListener {

            if (context is StudyMaterialActivity) {
                (context as StudyMaterialActivity).edit_study_material(position)
            }

            if (context is FolderNameActivity) {
                (context as FolderNameActivity).edit_study_material(position)
            }
            if (context is SubFolderActivity) {
                (context as SubFolderActivity).edit_study_material(position)
            }
            if (context is SubSubFolderActivity) {
                (context as SubSubFolderActivity).edit_study_material(position)
            }
        }
    }

    // Matches the search text against the file type, not the material name, ignoring case. For
    // example, "vid" keeps both "video" and "video link" rows. Empty text copies the whole stored
    // list back. Each call builds a fresh list, so repeated filters never compound.
    fun filter(text: String) {
        val temp: ArrayList<StudyMaterialList> = ArrayList<StudyMaterialList>()
        if (text.length == 0) {
            // The !! holds as long as temp_all_data_List is never set to null: it starts as an
            // empty list and setData only ever assigns a non-null list.
            temp.addAll(temp_all_data_List!!)
            update_list(temp)
            notifyDataSetChanged()
        } else {
            for (d in temp_all_data_List!!) {
                // toString() turns a null file type into the text "null". Such an item is kept
                // only when the search text is a substring of that word.
                if (d.getStudyMaterialFileType().toString().toLowerCase()
                        .contains(text.toLowerCase())
                ) {
                    temp.add(d)
                }
            }
            update_list(temp)
            notifyDataSetChanged()
        }
    }

    // Only swaps the reference that getItemCount and onBindViewHolder read. The caller must notify
    // the adapter so the RecyclerView redraws.
    private fun update_list(temp: ArrayList<StudyMaterialList>) {
        arrayList = temp
    }
}

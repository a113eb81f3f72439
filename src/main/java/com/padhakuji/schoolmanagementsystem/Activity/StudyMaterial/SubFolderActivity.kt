/*
 * Adds nothing to the shared screen; it differs only by activity name.
 */
package com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial

class SubFolderActivity : BaseStudyMaterialActivity()

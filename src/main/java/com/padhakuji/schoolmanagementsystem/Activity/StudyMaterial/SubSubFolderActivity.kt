/*
 * The shared study-material screen again, under another activity name.
 */
package com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial

class SubSubFolderActivity : BaseStudyMaterialActivity()

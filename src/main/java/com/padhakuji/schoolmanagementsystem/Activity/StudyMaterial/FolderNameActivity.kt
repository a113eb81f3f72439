/*
 * Hosts the shared study-material screen under its own activity name, unchanged.
 */
package com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial

class FolderNameActivity : BaseStudyMaterialActivity()

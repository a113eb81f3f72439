/*
 * Adds nothing to the shared screen; only the activity name differs.
 */
package com.padhakuji.schoolmanagementsystem.Activity.StudyMaterial

class StudyMaterialActivity : BaseStudyMaterialActivity()

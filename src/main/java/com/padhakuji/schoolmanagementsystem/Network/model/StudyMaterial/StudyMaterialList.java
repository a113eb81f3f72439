/*
 * Holds one listed material as plain strings, counts included, for the adapter and the list
 * screen's actions. Nothing is converted or checked, so a key missing from the reply leaves its
 * getter returning null.
 */
package com.padhakuji.schoolmanagementsystem.Network.model.StudyMaterial;

// One study material as the school server lists it; Gson fills the fields by their JSON keys.
public class StudyMaterialList {
    private String study_material_id;
    private String study_material_name;
    private String study_material_file;
    private String study_material_file_type;
    private String study_material_file_thumbnail;
    /**
     * Both attempt counts stay text as sent; the tests expect remaining_attempts on the row as,
     * for example, "Attempt Left : 2".
     */
    private String study_material_attempts;
    private String remaining_attempts;

    public String getStudyMaterialId() {
        return study_material_id;
    }

    public String getStudyMaterialName() {
        return study_material_name;
    }

    public String getStudyMaterialFile() {
        return study_material_file;
    }

    public String getStudyMaterialFileType() {
        return study_material_file_type;
    }

    public String getmStudyMaterialFileThumbnail() {
        return study_material_file_thumbnail;
    }

    public String getStudyMaterialAttempts() {
        return study_material_attempts;
    }

    public String getmRemainingAttempts() {
        return remaining_attempts;
    }
}

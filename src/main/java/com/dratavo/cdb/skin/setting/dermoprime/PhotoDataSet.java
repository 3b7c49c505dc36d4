/*
 * Mutable bean for one photo: its sequence number, the analysis, section and area ids it is filed
 * under, a date string and a file path string. Every field is public, and the accessors add
 * nothing over direct access.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class PhotoDataSet {
    /**
     * Ids default to 0 when never set, so a 0 reads the same as a missing link.
     */
    public int photoSeq, photoAnalysisID, photoSectionID, photoAreaID;
    public String photoDate, photoPath;

    public int getPhotoAnalysisID() {
        return photoAnalysisID;
    }

    public void setPhotoAnalysisID(int photoAnalysisID) {
        this.photoAnalysisID = photoAnalysisID;
    }

    public int getPhotoAreaID() {
        return photoAreaID;
    }

    public void setPhotoAreaID(int photoAreaID) {
        this.photoAreaID = photoAreaID;
    }

    public String getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getPhotoSectionID() {
        return photoSectionID;
    }

    public void setPhotoSectionID(int photoSectionID) {
        this.photoSectionID = photoSectionID;
    }

    public int getPhotoSeq() {
        return photoSeq;
    }

    public void setPhotoSeq(int photoSeq) {
        this.photoSeq = photoSeq;
    }
}

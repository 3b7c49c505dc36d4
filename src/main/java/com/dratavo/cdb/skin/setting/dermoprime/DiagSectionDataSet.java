/*
 * Mutable bean that ties a diagnosis id and a section id to its own sequence number and a string
 * code; the ints default to 0 and the code to null.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class DiagSectionDataSet {
    public int seq, diagId, sectionId;
    public String code;

    public String getCode() {
        return code;
    }

    public int getDiagId() {
        return diagId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getSeq() {
        return seq;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDiagId(int diagId) {
        this.diagId = diagId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}

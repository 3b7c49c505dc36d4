/*
 * Holds one treatment frequency entry as a plain mutable bean. The list adapter shows id as the
 * row label and uses seq for saving and deleting; order and manager are only stored here.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class TreatmentInfoDataSet {

    public int seq; //시퀀스
    public String id; //ID
    public int order;
    public int manager;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

}

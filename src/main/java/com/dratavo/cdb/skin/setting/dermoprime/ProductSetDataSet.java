/*
 * Holds one product set entry, an integer seq with string id and content, readable both as public
 * fields and through plain getters and setters.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class ProductSetDataSet {
    public int seq;
    public String id;
    public String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }
}

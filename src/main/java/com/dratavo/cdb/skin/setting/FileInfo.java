/*
 * Mutable holder that pairs a file path with a checked flag; the flag starts false and the path
 * stays null until set.
 */
package com.dratavo.cdb.skin.setting;

public class FileInfo{

    public boolean isCheck = false;
    public String filePath ;

    public boolean isCheck(){
        return this.isCheck ;
    }

    public String getFilePath(){
        return this.filePath ;
    }

    public void setCheck(boolean isCheck){
        this.isCheck = isCheck ;
    }

    public void setFilePath(String filePath){
        this.filePath = filePath ;
    }
}

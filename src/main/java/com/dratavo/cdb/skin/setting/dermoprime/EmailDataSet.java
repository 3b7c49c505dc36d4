/*
 * Mutable bean for one e-mail record: sequence number, date, path, receiver and sender, plus a
 * listCheck flag. The date and path are kept as strings and are never parsed or checked here.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class EmailDataSet {
    public String emailDate, emailPath, emailReceiver, emailSender;
    public int emailSeq;
    /**
     * Starts false; within this class only setListCheck changes it, in the same way as the flag of
     * the same name in AnalysisDataSet.
     */
    public boolean listCheck = false;

    public String getEmailDate() {
        return emailDate;
    }

    public void setEmailDate(String emailDate) {
        this.emailDate = emailDate;
    }

    public String getEmailPath() {
        return emailPath;
    }

    public void setEmailPath(String emailPath) {
        this.emailPath = emailPath;
    }

    public String getEmailReceiver() {
        return emailReceiver;
    }

    public void setEmailReceiver(String emailReceiver) {
        this.emailReceiver = emailReceiver;
    }

    public String getEmailSender() {
        return emailSender;
    }

    public void setEmailSender(String emailSender) {
        this.emailSender = emailSender;
    }

    public int getEmailSeq() {
        return emailSeq;
    }

    public void setEmailSeq(int emailSeq) {
        this.emailSeq = emailSeq;
    }

    public boolean isListCheck() {
        return listCheck;
    }

    public void setListCheck(boolean listCheck) {
        this.listCheck = listCheck;
    }
}

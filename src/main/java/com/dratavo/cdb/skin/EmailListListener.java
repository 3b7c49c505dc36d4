/*
 * Callback through which EmailListAdapter reports check-box changes to its owner.
 */
package com.dratavo.cdb.skin;

public interface EmailListListener {
    public void onSelectCount(int position);
}

/*
 * Empty interface that declares no methods for implementers to supply.
 */
package com.dratavo.android.library.data;

public interface APIBaseDataSet {
	
}

/*
 * Holds one gallery entry: a display name and an image path, both null until they are set.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class ProductGalleryDataSet {

	public String name = null;
	public String path = null;
	
	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}
}

/*
 * Single-method callback that receives an int position when a gallery's position changes.
 */
package com.dorvalix.oc.custom.layout;

public interface OnGalleryChangeListener {

	public abstract void onGalleryChange(int position);

}

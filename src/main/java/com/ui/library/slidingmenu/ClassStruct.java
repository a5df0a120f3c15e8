/*
 * Pairs an Activity class with the string shown as its side menu entry's text.
 */
package com.ui.library.slidingmenu;

import android.app.Activity;

final class ClassStruct {
	public Class<? extends Activity> clase;
	public String nombre;
	public ClassStruct(Class<? extends Activity> clase, String nombre) {
		this.clase = clase;
		this.nombre = nombre;
	}
}

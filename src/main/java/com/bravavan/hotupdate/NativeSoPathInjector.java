/*
 * Puts a folder in front of the native library folders of the app's class loader, so that
 * libraries loaded from that folder find the libraries they depend on there too. HotUpdateActivity
 * uses it for the updated engine libraries in the app's files folder on 64-bit systems older
 * than Android 6, whose class loader keeps these folders as an array in its pathList.
 */
package com.bravavan.hotupdate;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

public class NativeSoPathInjector {

	private static final String TAG = "HotUpdate";

	public static void initNativeDirectory(Context context, String dir) {
		try {
			Object pathList = getField(context.getClassLoader(), "pathList");
			Field field = findField(pathList.getClass(), "nativeLibraryDirectories");
			File[] old = (File[]) field.get(pathList);
			File[] joined = new File[old.length + 1];
			joined[0] = new File(dir);
			System.arraycopy(old, 0, joined, 1, old.length);
			field.set(pathList, joined);
		} catch (Exception e) {
			Log.e(TAG, "initNativeDirectory: " + e);
		}
	}

	private static Object getField(Object object, String name) throws Exception {
		return findField(object.getClass(), name).get(object);
	}

	private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}

/*
 * Reports free and total space in units of 1024*1024 bytes for the internal data partition and for
 * external storage, computed as StatFs block count times block size. The external queries check
 * externalMemoryAvailable first and return ERROR when storage is not mounted, so callers must
 * treat -1 apart from a real size.
 */
package com.bravavan.hotupdate;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	private static final String TAG = "StorageUtils";

	/**
	 * Returned only by the external-storage queries, and only when storage is not mounted.
	 */
	static final int ERROR = -1;


	static public boolean externalMemoryAvailable() {

		// Only the fully mounted state counts; storage mounted read-only returns false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

	}



	static public int getAvailableInternalMemorySize() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// The multiply is done in long before dividing: 500,000 free blocks of 4096 bytes is
		// 2,048,000,000 bytes, which /1024/1024 truncates to 1953.
		return (int) (availableBlocks * blockSize / 1024 / 1024);

	}



	static public int getTotalInternalMemorySize() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return (int) (totalBlocks * blockSize / 1024 / 1024);

	}



	static public int getAvailableExternalMemorySize() {

		if (externalMemoryAvailable()) {


			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return (int) (availableBlocks * blockSize / 1024 / 1024);

		} else {

			return ERROR;

		}

	}



	static public int getTotalExternalMemorySize() {

		if (externalMemoryAvailable()) {

			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return (int) (totalBlocks * blockSize / 1024 / 1024);

		} else {

			return ERROR;

		}

	}

}

/*
 * Static helpers over java.io.File that save and read whole byte arrays, create, list and size
 * folders, and delete recursively; no state is shared between calls. The folder-aware fileSave
 * creates the target folder with checkFolder and then passes the work to the write-once fileSave.
 * Each getListFiles variant creates a missing folder before listing it. checkFolderSize and
 * folderDelete walk subfolders by calling themselves on each entry that is not a plain file.
 */
package beldatro.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

public class FileIO {

	/**
	 * Writes only when no file exists at the path yet. An existing file is left as it is and 0 is
	 * returned. 0 is also returned when the file cannot be opened or written, and a partly written
	 * file is removed, so it is not taken for a saved one.
	 */
	public static int fileSave(String fileName, byte[] fileData) {
		int saveFileSize = 0;
		File saveFile = new File(fileName);
		if (!saveFile.exists()) {
			FileOutputStream fOutputStream = null;
			try {
				fOutputStream = new FileOutputStream(saveFile);
				// Set before writing, and the catch resets it to 0, so a nonzero return means
				// write, flush and close all finished. An empty array also returns 0 but leaves an
				// empty file behind.
				saveFileSize = fileData.length;
				fOutputStream.write(fileData);
				fOutputStream.flush();
				fOutputStream.close();
			} catch (IOException e) {
				saveFileSize = 0;
				try {
					if (fOutputStream != null) fOutputStream.close();
				} catch (IOException closeError) {
				}
				saveFile.delete();
			}
		}
		return saveFileSize;
	}

	/**
	 * filePath and currentZoomlevel are joined with no separator, so filePath must end with one:
	 * "/tiles/" and "12" give folder "/tiles/12", and the file goes inside it. The write-once rule
	 * still applies, and the byte count is dropped.
	 */
	public static void fileSave(String filePath, String currentZoomlevel, String saveFileName, byte[] bitmapData) {
		checkFolder(filePath + currentZoomlevel);
		fileSave(filePath + currentZoomlevel + "/" + saveFileName, bitmapData);
	}

	/**
	 * Returns null when the path does not exist or any exception is thrown. Otherwise the buffer
	 * is sized from available() and filled by one read call.
	 */
	public static byte[] fileRead(String fileName) {
		byte[] returnData = null;
		File readFile = new File(fileName);
		if (!readFile.exists()) {
			returnData = null;
		} else {
			FileInputStream fInputStream = null;
			try {
				fInputStream = new FileInputStream(readFile);
				returnData = new byte[fInputStream.available()];
				fInputStream.read(returnData);
				fInputStream.close();
			} catch (Exception e) {
				returnData = null;
				try {
					if (fInputStream != null) fInputStream.close();
				} catch (IOException closeError) {
				}
			}
		}
		return returnData;
	}

	public static void checkFolder(String folderPath) {
		File targetFolder = new File(folderPath);
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
	}

	public static File[] getListFiles(String folderPath) {
		return getListFiles(folderPath, false);
	}

	public static File[] getListFiles(String folderPath, boolean isSort) {
		File targetFolder = new File(folderPath);
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		File[] LocalFileArray = targetFolder.listFiles();
		if (isSort) {
			Arrays.sort(LocalFileArray);
		}
		return LocalFileArray;
	}

	public static File[] getListFiles(String folderPath, FilenameFilter filter) {
		File targetFolder = new File(folderPath);
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		return targetFolder.listFiles(filter);
	}

	public static void fileDelete(String filePath) {
		new File(filePath).delete();
	}

	/**
	 * Size is in bytes, and any entry that is not a plain file is summed recursively as a folder.
	 * A folder holding a 100-byte file and a subfolder with a 50-byte file gives 150.
	 */
	public static long checkFolderSize(String folderPath) {
		File targetFolder = new File(folderPath);
		long returnSize = 0;
		if (targetFolder.exists()) {
			File[] childFile = targetFolder.listFiles();
			for (int i = 0; i < childFile.length; i++) {
				if (childFile[i].isFile()) {
					returnSize += childFile[i].length();
				} else {
					returnSize += checkFolderSize(childFile[i].getPath());
				}
			}
			return returnSize;
		} else {
			return 0;
		}
	}

	/**
	 * Children go first because File.delete removes only empty folders. Subfolders are always
	 * removed once emptied, but the given folder is removed only when isTargetDelete is true, so
	 * false just empties it.
	 */
	public static void folderDelete(String folderPath, boolean isTargetDelete) {
		File targetFolder = new File(folderPath);
		if (targetFolder.exists()) {
			File[] childFile = targetFolder.listFiles();
			for (int i = 0; i < childFile.length; i++) {
				if (childFile[i].isFile()) {
					childFile[i].delete();
				} else {
					folderDelete(childFile[i].getPath(), true);
				}
			}
			if (isTargetDelete) {
				targetFolder.delete();
			}
		} else {
			return;
		}
	}

	public static boolean getExistFile(String filePath) {
		return new File(filePath).exists();
	}

}

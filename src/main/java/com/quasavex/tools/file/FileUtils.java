/*
 * Helpers for local files built only on java.io, NIO channels and Android's ContentResolver:
 * checking, creating, renaming, copying and deleting files and folders, reading and writing text
 * or bytes, and splitting names from extensions. Each method is static and stands alone; they
 * share no state, apart from some calling each other, such as ensureAppFilesDir using
 * createDirectory and deleteDirectory recursing into deleteFile. Most methods catch their own
 * exceptions and report failure through a return value (false, -1, 0 or null) or a printed stack
 * trace; copyFile is the one that lets IOException reach the caller.
 */
package com.quasavex.tools.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quasavex.tools.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class FileUtils {

	// FileUtils 是否存在文件
	public static boolean fileExists(String filePath) {
		// A null or empty path counts as missing rather than reaching the File constructor.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		return new File(filePath).exists();
	}

	/**
	 * 应用内存中生成目录（需要先判断当前目录是否已经创建）
	 * @param filesPath  需要生成的目录拼接在根目录之后
	 */
	public static String ensureAppFilesDir(Context context, String filesPath) {
		// filesPath is appended to the files dir with no separator added, so it needs a leading
		// one, e.g. "/logs" gives ".../files/logs"; the path comes back even when mkdirs fails.
		String filePath = context.getApplicationContext().getFilesDir().getPath() + filesPath;
		FileUtils.createDirectory(filePath);
		return filePath;
	}

	// FileUtils 创建目录路径
	public static boolean createDirectory(String filePath) {
		File file = new File(filePath);
		// An existing path yields true even when it is a regular file rather than a directory;
		// mkdirs also creates any missing parents.
		if (file.exists()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}

	//写文本到文件
	public static void writeText(String url, String fileName, String message, Boolean isAppend) {
		FileOutputStream out = null;
		RandomAccessFile rf = null;

		try {
			Logger.debug("message = " + message);
			createDirectory(url);
			// url and fileName are joined with no separator, so url must end with one for the file
			// to land inside the directory just created.
			url = url + fileName;
			File file = new File(url);
			if (!file.exists()) {
				file.createNewFile();
			}

			// The overwrite branch replaces the whole file with message alone, while the append
			// branch seeks to the end and adds a trailing "\n" after message.
			if (!isAppend) {
				out = new FileOutputStream(file);
				out.write(message.getBytes());
				out.flush();
			} else {
				rf = new RandomAccessFile(file, "rw");
				rf.seek(file.length());
				rf.write(message.getBytes());
				rf.write("\n".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rf != null) {
					rf.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 获取不带扩展名的文件名
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else {
			// Both positions are last occurrences, so "/a/b.txt" gives filePosi 2 and extenPosi 4,
			// returning "b".
			int extenPosi = filePath.lastIndexOf(".");
			int filePosi = filePath.lastIndexOf(File.separator);
			if (filePosi == -1) {
				return (extenPosi == -1 ? filePath : filePath.substring(0, extenPosi));
			} else {
				if (extenPosi == -1) {
					return filePath.substring(filePosi + 1);
				} else {
					// A dot before the last separator belongs to a folder, so "/a.d/b" (extenPosi
					// 2 < filePosi 4) returns "b" unchanged.
					return (filePosi < extenPosi ? filePath.substring(filePosi + 1, extenPosi) : filePath.substring(filePosi + 1));
				}
			}
		}
	}

	/**
	 * 获取文件扩展名
	 */
	public static String getFileExtension(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else {
			int extenPosi = filePath.lastIndexOf(".");
			int filePosi = filePath.lastIndexOf(File.separator);
			if (extenPosi == -1) {
				return "";
			} else {
				// "x.tar.gz" gives "gz", "noext" gives "", and "/a.d/b" gives "" because its dot
				// sits before the last separator.
				return (filePosi >= extenPosi) ? "" : filePath.substring(extenPosi + 1);
			}
		}
	}

	/**
	 * 获取文件大小
	 */
	public static long getFileSizeByPath(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return -1;
		}
		return getFileSize(new File(filePath));
	}

	/**
	 * 获取文件大小
	 */
	public static long getFileSize(File file) {
		// -1 means no file was given, while 0 covers both a missing path and a directory, so
		// callers can't tell those apart from an empty file.
		if (file == null) {
			return -1;
		}
		if (!file.exists() || !file.isFile()) {
			return 0;
		}
		return file.length();
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		String ccs = "B";
		double fileSize = 0;
		// A value of 1000 or more in one unit moves up to the next, so 1,500,000 bytes (1464 KB)
		// shows as "1.43MB" instead of "1464.84KB".
		if (size / (1024 * 1024 * 1024) >= 1) {
			ccs = "GB";
			fileSize = (size * 1.0) / (1024 * 1024 * 1024);
		} else if (size / (1024 * 1024) >= 1) {
			if (size / (1024 * 1024) >= 1000) {
				ccs = "GB";
				fileSize = (size * 1.0) / (1024 * 1024 * 1024);
			} else {
				ccs = "MB";
				fileSize = (size * 1.0) / (1024 * 1024);
			}
		} else if (size / 1024 >= 1) {
			if (size / 1024 >= 1000) {
				ccs = "MB";
				fileSize = (size * 1.0) / (1024 * 1024);
			} else {
				ccs = "KB";
				fileSize = size * 1.0f / 1024;
			}
		} else {
			// Between 1000 and 1023 bytes the result is in KB, e.g. 1023 gives 0.999 rounded to
			// "1.00KB".
			if (size >= 1000) {
				ccs = "KB";
				fileSize = size * 1.0f / 1024;
			} else {
				fileSize = size;
			}
		}
		return (df.format(fileSize) + ccs);
	}

	/**
	 * 文件重命名
	 */
	public static boolean renameFile(String filePath, String filePath2) {
		File file = new File(filePath);
		// A missing source gives false without trying; otherwise renameTo's own result is
		// returned.
		if (file.exists()) {
			return file.renameTo(new File(filePath2));
		}
		return false;
	}

	/**
	 *  删除文件
	 */
	public static void deleteFileIfExists(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {

			File file = new File(filePath);
			deleteFile(file);
		}
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {

			// The result of delete is dropped, so the caller can't learn whether the file was
			// removed.
			file.delete();
		}
	}

	/**
	 * 删除文件夹
	 */
	public static boolean deleteDirectory(String directory) {
		// A missing path or a non-directory leaves this at true.
		boolean result = true;
		File directoryFile = new File(directory);
		if (directoryFile.exists() && directoryFile.isDirectory()) {

			File[] files = directoryFile.listFiles();

			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						deleteDirectory(file.getPath());
					} else {
						deleteFile(file);
					}
				}
			}

			// Only the top folder's delete sets the result; a child that could not be removed
			// surfaces only because the now non-empty folder then fails to delete.
			result = directoryFile.delete();
		}
		return result;
	}

	/**
	 * 添加数据至文件
	 */
	public static boolean appendBytes(String path, byte[] writeByte, int byteLength) {
		RandomAccessFile rf = null;
		boolean result = false;
		try {

			File file = new File(path);

			// "rwd" creates the file if it is absent and writes content to storage synchronously
			// on each write.
			rf = new RandomAccessFile(file, "rwd");
			rf.seek(file.length());
			// byteLength must fit inside writeByte, or write throws and the method returns false.
			rf.write(writeByte, 0, byteLength);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rf != null) {
				try {
					rf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 文件写String
	 */
	public static File saveStringToFile(String source, String targetUrl) {
		FileWriter writer = null;
		try {
			// FileWriter truncates any existing file at targetUrl and encodes with the platform
			// default charset.
			writer = new FileWriter(targetUrl);
			writer.write(source);
			Logger.debug("module>> save cache to " + targetUrl);
		} catch (IOException e) {
			Logger.error("saveFile error " + e.getMessage());
		} finally {
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				Logger.error("saveFile error " + e.getMessage());
			}
		}
		// Null is returned on success and failure alike, so callers cannot use the result to
		// detect either.
		return null;
	}

	/**
	 * 文件读取String
	 */
	public static String readFileToString(String url) {
		BufferedReader reader = null;
		File file = null;
		String temparray = null;
		String aa = "";
		StringBuilder sb = new StringBuilder();

		try {
			file = new File(url);
			reader = new BufferedReader(new FileReader(file));

			while (true) {
				aa = reader.readLine();
				if (aa == null) {
					break;
				}
				// Each line is trimmed and joined with no separator, so "  a\n b " becomes "ab";
				// an empty file gives "".
				temparray = aa.trim();
				sb.append(temparray);

			}
			return sb.toString();
		} catch (IOException e) {
			Logger.error("readFile error: " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.error("readFile error " + e.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * 根据Uri 获取文件路径
	 */
	public static String getPathFromUri(Context context, Uri contentUri) {
		String path = null;
		if (null != contentUri) {
			String scheme = contentUri.getScheme();
			if (scheme == null) {
				// A URI with no scheme is treated as a bare file path.
				path = contentUri.getPath();
			} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				path = contentUri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				final String[] projection = {
						MediaStore.Images.Media.DATA
				};

				// For content URIs the path comes from the DATA column of the first row, which
				// only works when the provider exposes that column.
				Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (columnIndex > -1) {
							path = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			}
		}
		// Null covers a null URI, other schemes, an empty cursor or a missing column.
		return path;
	}

	/**
	 * 删除文件目录
	 */ 
	public static void deleteFilesRecursive(String folderPath, boolean deletesubdir) {
		if (TextUtils.isEmpty(folderPath)) {
			return;
		}

		try {
			File file = new File(folderPath);
			if (file.isDirectory()) {
				File[] subFiles = file.listFiles();
				// Children are always deleted in full; the flag only decides whether folderPath
				// itself goes.
				for (File subFile : subFiles) {
					deleteFilesRecursive(subFile.getAbsolutePath(), true);
				}
			}

			if(!deletesubdir) {
				return;
			}

			if (!file.isDirectory()) {
				file.delete();
			} else if (file.listFiles().length == 0) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取文件夹大小
	 */
	public static long getFolderSize(File folder) throws Exception {
		long size = 0;
		try {
			// Sizes are summed recursively over regular files only; on an exception the loop stops
			// and the partial sum so far is returned.
			File[] fileList = folder.listFiles();
			for (File file : fileList) {
				if (file.isDirectory()) {
					size = size + getFolderSize(file);
				} else {
					size = size + file.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
 	* 拷贝文件
     */
	public static void copyFile(String originFilePath, String targetFilePath) throws IOException {
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;

		// some args can not be empty
		if (TextUtils.isEmpty(originFilePath) || TextUtils.isEmpty(targetFilePath)) {
			// Empty arguments return silently without touching the file system.
			return;
		}

		try {
			// open channels
			inputChannel = new FileInputStream(new File(originFilePath)).getChannel();
			// FileOutputStream creates or truncates the target before transferFrom copies the
			// source's full size, starting at position 0.
			outputChannel = new FileOutputStream(new File(targetFilePath)).getChannel();

			// copy all bytes from inputChannel to outputChannel
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
		} finally {
			// close channels
			if (inputChannel != null && inputChannel.isOpen()) {
				// Both channels are closed even when the copy throws, after which the IOException
				// reaches the caller.
				inputChannel.close();
			}

			if (outputChannel != null && outputChannel.isOpen()) {
				outputChannel.close();
			}
		}
	}
}

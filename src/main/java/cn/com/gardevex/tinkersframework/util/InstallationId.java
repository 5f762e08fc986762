/*
 * Supplies an id fixed for one installation. The first call writes a random UUID to a file in the
 * app's files directory, and later calls read it back once and cache it. init must run first,
 * since the file path uses appContext.
 */
package cn.com.gardevex.tinkersframework.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

	private static final String FILE_NAME = "INSTALLATION";
	private static String installationId = null;
	private static Context appContext = null;

	public static synchronized void init(Context context) {
		appContext = context;
	}

	/**
	 * 获取安装ID，首次调用时生成并写入文件
	 */
	public synchronized static String getInstallationId() {
		// synchronized keeps two first calls from both writing the file; any failure is rethrown
		// unchecked.
		if (installationId == null) {
			File installation = new File(appContext.getFilesDir(), FILE_NAME);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				installationId = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return installationId;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		try {
			out.write(id.getBytes());
		} catch (IOException e) {
			// Deleting a partly written file makes the next call create a fresh id instead of
			// reading a fragment.
			installation.delete();
			throw e;
		} finally {
			out.close();
		}
	}
}

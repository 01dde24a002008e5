/*
 * Keeps each key as a file of that name under one folder, reading the whole file into a byte array
 * and writing new bytes over it. Null bytes delete the file. read turns any failure into the
 * defaults, while save passes I/O exceptions on to its caller.
 */
package com.t4f.saver;

import com.t4f.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileSaver implements Saver {

	private File mFolder;

    public FileSaver(File folder) {
        mFolder = folder;
    }

    private byte[] read(final File folder, final String name, final byte[] defaults) {
		InputStream input = null;
		try {
			// A blank folder path, a blank name, a missing file or any exception gives the
			// defaults.
			if (folder == null || folder.getPath().length() <= 0) {
				Debug.D("Can't read from file while path invalid.");
				return defaults;
			}
			if (name == null || name.length() <= 0) {
				Debug.D("Can't from file while name invalid.");
				return defaults;
			}
			// A name that holds separators points into a subfolder, which save creates before
			// writing.
			final File file = new File(folder, name);
			if (!file.exists()) {
				return defaults;
			}
			input = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			int readCount;
			while (true) {
				readCount = input.read(buffer);
				if (readCount < 0) {
					break;
				}
				output.write(buffer, 0, readCount);
			}
			return output.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return defaults;
		} finally {
			close(input);
		}
	}

    private boolean save(File folder, String name, byte[] bytes) throws IOException {
		if (folder == null || folder.getPath().length() <= 0) {
			Debug.D("Can't save as file while path invalid.");
			return false;
		}
		if (name == null || name.length() <= 0) {
			Debug.D("Can't save as file while name invalid.");
			return false;
		}
		File file = new File(folder, name);
		if (bytes == null) {
			// True only when the file existed and is now gone; deleting a missing key reports
			// false.
			return file.exists() && file.delete() && !file.exists();
		}
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}

			file.createNewFile();
			if (!file.exists()) {
				Debug.D("Can't save as file while fail create file.");
				return false;
			}
			// Runs again once the file exists, so this second pass goes straight to the write
			// below.
			return save(folder, name, bytes);
		}

		OutputStream output = null;
		try {
			// Opening without append truncates the file, so shorter bytes leave no tail of older
			// ones.
			output = new FileOutputStream(file);
			output.write(bytes);
			output.flush();
			Debug.D("Write as file." + bytes.length);
			return true;
		} catch (Exception e) {
			throw e;
		} finally {
			close(output);
		}
	}

	/**
	 * Returns true only when a non-null stream closed without error.
	 */
	private boolean close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public byte[] read(String key, byte[] defaults) {
		return read(mFolder, key, defaults);
	}

	@Override
	public boolean save(String key, byte[] bytes) throws IOException {
		return save(mFolder, key, bytes);
	}
}

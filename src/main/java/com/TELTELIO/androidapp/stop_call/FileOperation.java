/*
 * Writes one line of text to a file in a StopCall folder on external storage and reports problems
 * with toasts. writeFile checks the storage state, then calls createDir, createFile and writeData
 * in that order, because each step uses the path or File the step before it left in the fields.
 * The file is made writable for the write and set read-only again afterwards.
 */
package com.TELTELIO.androidapp.stop_call;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileOperation {

	private File newFile;
	private String filePath;
	private String path;
	Context context;

	public FileOperation(final Context mContext) {
		this.context = mContext;
	}

	private void createFile(final String fileName) throws IOException {
		// path is set by createDir; if this ran first, the file name would be joined to null.
		this.setFilePath(path + fileName);
		this.newFile = new File(this.getFilePath());
		// Returns false without error when the file already exists, so an existing file is reused.
		this.newFile.createNewFile();
		// The file is kept read-only between writes, so it is made writable for this one.
		this.newFile.setWritable(true);
	}

	private void createDir(final String dirpath) throws IOException {

		this.path = dirpath;
		boolean isDirExist = new File(this.path).exists();
		if (!isDirExist) {
			new File(this.path).mkdirs();
		}
	}

	private void writeData(final String data, final boolean append)
			throws IOException {
		// With append true the line goes after the existing contents; with false it replaces them.
		// A failure to open here propagates to writeFile, which toasts "Couldn't save".
		FileWriter aFileWriter = new FileWriter(this.newFile, append);
		BufferedWriter aBufferWriter = null;
		try {
			aBufferWriter = new BufferedWriter(aFileWriter);
			aBufferWriter.write(data);
			aBufferWriter.write("\r\n");
		} catch (Exception e) {
			// Write errors are only printed here, so writeFile still marks the file read-only and
			// shows no toast.
			e.printStackTrace();
		} finally {

			if (aBufferWriter != null) {
				try {
					aBufferWriter.flush();
					aBufferWriter.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	public void writeFile(final String fileName, final String data,
			final boolean append) {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {

			try {
				File root = Environment.getExternalStorageDirectory();
				String dirPath = root + "/StopCall/";
				this.createDir(dirPath);
				this.createFile(fileName);
				this.writeData(data, append);
				this.newFile.setReadOnly();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this.context, "Couldn't save", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
			// we can read the media
		} else if (Environment.MEDIA_REMOVED.equals(status)) {
			Toast.makeText(this.context, "There is no SD card.",
					Toast.LENGTH_LONG).show();
		} else {
			// Any state other than mounted, read-only or removed is shown as its raw state string.
			Toast.makeText(this.context, status, Toast.LENGTH_LONG).show();
			// something else is wrong. it may be one of many other states, but
			// all we need to know is we can neither read nor write
		}
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(final String filePath) {
		this.filePath = filePath;
	}
}

/*
 * Streams one URL into a file on its own thread, then, if install is set, posts open to the given
 * handler so the file is viewed with the type its extension implies. Set install, agent and
 * context before start(), because run reads them while the thread runs. Errors are only logged, so
 * the caller gets no callback on failure.
 */
package com.jalromex.web.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.jalromex.web.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到指定目录，install为true时下载完成后交给系统打开（apk即安装）
 */
public class HttpDownloadThread extends Thread {
	private Context context;
	private final String url;
	private final String dir;
	private final Handler handler;
	private boolean install = false;
	private String agent = "";

	public HttpDownloadThread(Context context, String url, String dir, String packageName, String appName, String version, Handler handler, boolean showNotification) {
		this.context = context;
		this.url = url;
		this.dir = dir;
		this.handler = handler;
	}

	public void setInstall(boolean install) {
		this.install = install;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			URL source = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) source.openConnection();
			// The header must be set before getInputStream opens the connection.
			conn.setRequestProperty("User-Agent", agent);
			final File file = new File(dir, new File(source.getPath()).getName());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			if (install) {
				handler.post(new Runnable() {
					public void run() {
						open(file);
					}
				});
			}
		} catch (Exception e) {
			Utils.Log("HttpDownloadThread", "download failed: " + e);
		}
	}

	private void open(File file) {
		// The type comes from the extension: "song.mp3" gives audio/mpeg and an .apk name gives
		// the package-archive type; an unknown extension gives null.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		// NEW_TASK is required when the context is not an activity, such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

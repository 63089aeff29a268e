/*
 * Downloads a URL to a file on a new thread for each call and reports to the two listeners through
 * a Handler on the main looper, so their callbacks run on the main thread. The URL first goes
 * through cmsHTTP.target, so a set server property also redirects downloads. Progress is posted
 * once per chunk read. The completion is posted once, whether the download worked or threw.
 */
package merp.kheun;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader implements HttpDownloaderImpl {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnDownloadFileCompletedListener completedListener;
	private OnDownloadProgressChangedListener progressListener;

	public void setOnDownloadFileCompletedListener(OnDownloadFileCompletedListener listener) {
		completedListener = listener;
	}

	public void setOnDownloadProgressChangedListener(OnDownloadProgressChangedListener listener) {
		progressListener = listener;
	}

	public void downloadFileAsync(final String url, final String path, final Object userToken) {
		new Thread(new Runnable() {
			public void run() {
				Exception error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(cmsHTTP.target(url)).openConnection();
					// getContentLengthLong gives -1 when the server sends no length, so progress
					// listeners must allow a totalSize below zero.
					final long total = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(path);
					byte[] buf = new byte[8192];
					long received = 0;
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
						received += n;
						// Copied into a final for each chunk, so each posted callback reports the
						// count reached at its own chunk.
						final long sofar = received;
						if (progressListener != null) handler.post(new Runnable() {
							public void run() { progressListener.onDownloadProgressChanged(sofar, total); }
						});
					}
					out.close();
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					error = e;
				}
				final DownloadFileCompleted done = new DownloadFileCompleted(path, userToken, error);
				if (completedListener != null) handler.post(new Runnable() {
					public void run() { completedListener.onDownloadFileCompleted(done); }
				});
			}
		}).start();
	}
}

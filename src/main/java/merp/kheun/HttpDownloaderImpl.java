/*
 * Declares the download contract, its two callback types and the immutable result object that is
 * handed to the completion callback.
 */
package merp.kheun;

/**
 * A download to a file in the background; the listeners are called on the main thread.
 */
public interface HttpDownloaderImpl {

	interface OnDownloadFileCompletedListener {
		void onDownloadFileCompleted(DownloadFileCompleted e);
	}

	interface OnDownloadProgressChangedListener {
		void onDownloadProgressChanged(long totalReceived, long totalSize);
	}

	/**
	 * What a finished download reports: the file, the caller's token and the error, null on
	 * success.
	 */
	class DownloadFileCompleted {
		public final String path;
		public final Object userToken;
		public final Exception error;

		public DownloadFileCompleted(String path, Object userToken, Exception error) {
			this.path = path;
			this.userToken = userToken;
			this.error = error;
		}
	}

	/**
	 * HttpDownloader checks for a listener each time it posts, so a listener set after the
	 * download has started can miss earlier callbacks; set both before calling downloadFileAsync.
	 */
	void setOnDownloadFileCompletedListener(OnDownloadFileCompletedListener listener);

	void setOnDownloadProgressChangedListener(OnDownloadProgressChangedListener listener);

	void downloadFileAsync(String url, String path, Object userToken);
}

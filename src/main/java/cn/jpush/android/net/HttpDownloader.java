/*
 * Fetches a URL over HTTP with bounded retries, either as a response from HttpUtils or as a byte
 * array read through a plain HttpURLConnection. downloadWithRetry repeats downloadBytes, which
 * retries on its own, so the attempts nest. Both paths clamp the pause the same way, send the same
 * two headers, and take header values and log text from the strings table filled once at class
 * load. Failures are logged, not thrown, and null marks a failed download.
 */
package cn.jpush.android.net;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jiguang.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpDownloader {

	/**
	 * Makes up to retries + 1 GET attempts with a fixed pause and returns the first 200 response.
	 * Otherwise it returns the last response, which is null if every attempt threw. A negative
	 * retries value still allows one attempt.
	 */
	public static HttpResponse getWithRetry(String url,
			int retries, long interval) {
		HttpResponse response = null;
		Logger.info(strings[5], new StringBuilder(strings[18]).append(url).toString());
		// An interval outside 200 to 60000 ms falls back to 2000, so both 100 and 90000 become
		// 2000.
		if (interval < 200L)
			interval = 2000L;
		if (interval > 60000L)
			interval = 2000L;
		for (int i = 0;; i++) {
			try {
				HttpRequest request = new HttpRequest(url);
				request.setRequestProperty(strings[8],
						strings[12]);
				request.setRequestProperty(strings[17], strings[6]);
				if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
					System.setProperty(strings[11],
							strings[3]);
				}
				response = HttpUtils.httpGet(null,
						request);
				int responseCode = response.getResponseCode();
				Logger.debug(strings[5],
				new StringBuilder(strings[13]).append(responseCode).toString());
				if (responseCode == HttpURLConnection.HTTP_OK)
					return response;
			} catch (Exception exception) {
				Logger.logThrowable(strings[5], strings[1],
						exception);
			} catch (AssertionError assertionError) {
				// AssertionError is not an Exception, so it needs its own handler to keep the
				// retry loop going.
				Logger.warn(strings[5],
				new StringBuilder(strings[19]).append(assertionError
						.toString()).toString());
			}
			if (i >= retries)
				return response;
			try {
				Thread.sleep(interval);
			} catch (InterruptedException interruptedException) {
			}
		}
	}

	/**
	 * Calls downloadBytes up to maxAttempts times and stops at the first non-null array. A
	 * maxAttempts of zero or less returns null without any request.
	 */
	public static byte[] downloadWithRetry(String url,
			int retries, long interval, int maxAttempts) {
		byte[] data = null;
		for (int i = 0;; i++) {
			if (i >= maxAttempts)
				return data;
			data = downloadBytes(url, retries, interval);
			if (data != null)
				break;
		}
		return data;
	}

	private static byte[] downloadBytes(String url,
			int retries, long interval) {
		InputStream stream = null;
		int responseCode;
		HttpURLConnection connection = null;
		int contentLength = 0;
		// A retries value of 0 or below, or above 10, becomes 1, so each call makes between two
		// and eleven attempts.
		if (retries <= 0) {
			retries = 1;
		}
		if (retries > 10) {
			retries = 1;
		}
		if (interval < 200L) {
			interval = 2000L;
		}
		if (interval > 60000L) {
			interval = 2000L;
		}
		Logger.info(strings[5], new StringBuilder(strings[7]).append(url).toString());
		for (int attempt = 0;; attempt++) {
			try {
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();

					connection.setRequestProperty(strings[17], strings[6]);
					connection.addRequestProperty(strings[8], strings[12]);
					if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
						System.setProperty(strings[11],
								strings[3]);
					}
					responseCode = connection.getResponseCode();
					Logger.debug(strings[5],
					new StringBuilder(strings[13]).append(responseCode).toString());
					// Only a 200 status reads the body. Other codes fall through to the cleanup
					// below and count as a failed attempt.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						// getContentLength gives -1 when the length is unknown, so the size check
						// below then accepts any body. A length of 0 counts as failure.
						contentLength = connection.getContentLength();
						InputStream inputStream = connection.getInputStream();
						byte[] data;
						if (inputStream != null) {
							stream = inputStream;
							data = HttpUtils.readInputStream(inputStream);
						} else {
							data = null;
						}

						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException closeException) {

							}
						}

						if (connection != null) {
							connection.disconnect();
						}

						if (HttpURLConnection.HTTP_OK == responseCode) {
							try {
								if (contentLength == 0) {
									Logger.info(strings[5], strings[10]);
									return null;
								}

								// A body shorter than the declared length yields null. A null body
								// throws here and lands in the catch below, which also returns
								// null.
								if (data.length >= contentLength) {
									return data;
								}

								Logger.info(strings[5], strings[16]);
								return null;
							} catch (Exception checkException) {
								Logger.logThrowable(strings[5], strings[0], checkException);
								return null;
							}
						} else {
							if (HttpURLConnection.HTTP_BAD_REQUEST == responseCode) {
								Logger.info(strings[5], new StringBuilder(strings[15]).append(url).toString());
							} else {
								if (HttpURLConnection.HTTP_NOT_FOUND == responseCode) {
									Logger.info(strings[5], new StringBuilder(strings[14]).append(url).toString());
								} else {
									Logger.info(strings[5], new StringBuilder(strings[4]).append(responseCode)
											.append(strings[9])
											.append(url).toString());
								}
							}
							return null;
						}
					}
				} catch (SSLPeerUnverifiedException sslException) {
					Logger.error(strings[5], strings[2]);
				} catch (Exception exception) {
					Logger.logThrowable(strings[5], strings[1], exception);
				}
			} catch (Throwable throwable) {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException closeException) {

					}
				}

				if (connection != null) {
					connection.disconnect();
				}
				throw throwable;
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (IOException closeException) {

				}
			}

			if (connection != null) {
				connection.disconnect();
			}

			if (attempt >= retries) {
				return null;
			}

			try {
				// The wait grows linearly: with interval 2000 the pauses are 2000, 4000 and 6000
				// ms. An interrupt only cuts a pause short.
				Thread.sleep((attempt + 1) * interval);
			} catch (InterruptedException interruptedException) {
			}
		}
	}

	/**
	 * Holds the header names and values, the property settings and the log text. Index 5 is the
	 * first argument of every Logger call here.
	 */
	private static final String strings[];

	static {
		strings = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// Undoes the XOR masking of the string constants.
	private static String decode(String s) {
		char chars[] = s.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			// The mask cycles with period five over the character position, so index 7 uses 7 % 5
			// = 2 and mask 16.
			switch (index % 5) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 16;
				break;
			case 3:
				mask = 35;
				break;
			default:
				mask = 94;
				break;
			}
			chars[index] = (char) (mask ^ chars[index]);
			index++;
		}
		return (new String(chars)).intern();
	}
}

/*
 * Fetches a URL and returns the whole response body as bytes: GET when postData is null, POST
 * otherwise, with failures logged and turned into null. getConn builds every connection and picks
 * gateway, tunnel or direct access from the proxy flag given at construction. A GET without a
 * length also follows 302 replies by opening new connections through getConn. The two myTestHttp
 * methods post a sample string to a fixed test address, one on a new thread and one on the
 * caller's.
 */
package com.dorvalix.oc.util;

import android.content.Context;

import com.dorvalix.oc.logic.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An HttpURLConnection client. In proxy mode it sends each plain-http request to GATEWAY and puts
 * the real host in X-Online-Host; a secure one is tunnelled through GATEWAY.
 */
public class Util_JavaNet {
	private boolean proxy = true;

	/**
	 * When non-null, getConn copies these onto every connection.
	 */
	private Hashtable<String, String> headers = null;
	private final static String HOSTHEADER = "X-Online-Host";
	private final static String GATEWAY = "10.0.0.172";

	public Util_JavaNet(boolean proxy) {
		this.proxy = proxy;
	}

	/**
	 * Runs the request on a new thread and writes the reply bytes to sample_test.txt; nothing
	 * reaches the caller.
	 */
	public void myTestHttp_Asynchronization() {
		Thread thread = new Thread() {
			public void run() {
				Util_G.debug("myTestHttp(), running!! ");
				String url = "http://203.0.113.9/test/index.do";
				String[] postStrArray = new String[] { "hi在吗？" };
				byte[] postByteArray = Util_G.stringArray2byteArray(postStrArray);
				byte[] ret = getHttpContent(url, postByteArray, null, -1);
				Util_G.debug("retContent:" + Util_G.utf8Decode(ret));
				Util_File.writeFile(ret, "sample_test.txt", Context.MODE_PRIVATE);
			}
		};
		thread.start();

	}

	/**
	 * Blocks the calling thread and returns true only when the decoded reply contains yes.
	 */
	public boolean myTestHttp_synchronization() {
		boolean ret = false;
		Util_G.debug("myTestHttp_synchronization(), running!! ");
		String url = "http://203.0.113.9/test/index.do";
		String[] postStrArray = new String[] { "hi在吗？" };
		byte[] postByteArray = Util_G.stringArray2byteArray(postStrArray);

		byte[] data = getHttpContent(url, postByteArray, null, -1);
		String retContent = Util_G.utf8Decode(data);
		if (retContent != null && retContent.indexOf("yes") != -1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * A null postData selects GET, and any array, even an empty one, selects POST. On an exception
	 * the text is logged and appended to getHttpContent_ex.txt, and null is returned.
	 */
	public byte[] getHttpContent(String urlStr, byte[] postData, String ref, long len) {
		HttpURLConnection conn = null;
		try {
			conn = this.getConn(urlStr, ref);
			if (postData == null) {
				return this.getHttpContentByGet(conn, len);
			} else {
				return this.getHttpContentByPost(conn, postData, len);
			}
		} catch (Exception e) {
			String str = e.toString();
			Util_G.debug("getHttpContent()_Exception: " + str);
			Util_File.writeFile(str, "getHttpContent_ex.txt", Context.MODE_APPEND);
			int idx = str.indexOf("Timeout");
			if (idx != -1) {
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private final byte[] getHttpContentByGet(HttpURLConnection conn, long len) throws Exception {
		// The Range end is inclusive, so len 99 asks for bytes 0-99, the first 100; the body is
		// still read to the end. Only the len -1 path follows 302 redirects.
		if (len != -1) {
			conn.setRequestProperty("Range", "bytes=0-" + len);
		} else {
			conn = this.checkRedirect(conn);
		}
		try {
			conn.connect();
			InputStream inputStream = conn.getInputStream();
			byte[] retData = read(inputStream, -1);
			inputStream.close();
			return retData;
		} finally {
			// the redirected connection, which the caller's finally does not hold
			conn.disconnect();
		}
	}

	private final byte[] getHttpContentByPost(HttpURLConnection conn, byte[] postData, long len)
			throws Exception {
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		// All properties must be set before connect, because HttpURLConnection rejects changes
		// once connected.
		conn.setRequestProperty("Content-Length", "" + postData.length);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.connect();
		OutputStream out = conn.getOutputStream();
		out.write(postData);
		out.flush();
		if (out != null) {
			out.close();
		}
		InputStream inputStream = conn.getInputStream();
		byte[] retData = read(inputStream, -1);
		inputStream.close();
		conn.disconnect();
		return retData;
	}

	/**
	 * getResponseCode sends the request. While it is 302, the Location target is opened as a new
	 * GET through getConn with no referer, and the old connection is dropped. Any other status
	 * returns the connection as it is.
	 */
	private final HttpURLConnection checkRedirect(HttpURLConnection conn) throws Exception {
		while (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
			String url = conn.getHeaderField("Location");
			conn.disconnect();
			conn = this.getConn(url, null);
		}
		return conn;
	}

	private final HttpURLConnection getConn(String url, String referer) throws Exception {
		// 去掉查询串中嵌套的 "http://"
		int wp = url.indexOf("?");
		if (wp != -1) {
			String qs = url.substring(wp);
			int hp = qs.indexOf("http://");
			if (hp != -1) {
				qs = Util_G.replace(qs, "http://", "");
				url = url.substring(0, wp) + qs;
			}
		}

		HttpURLConnection conn = null;
		if (this.proxy && url.startsWith("http://")) {
			conn = this.getWAPConn(url);
		} else if (this.proxy) {
			// A secure address goes through the gateway as a tunnel.
			conn = (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(GATEWAY, 80)));
		} else {
			conn = this.getNETConn(url);
		}
		conn.setConnectTimeout(Config.CONNECT_TIMEOUT);// 超时时间
		conn.setReadTimeout(Config.READ_TIMEOUT);
		// GET is the default here; getHttpContentByPost switches it to POST later.
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept-Charset", "utf-8, gb2312");
		conn.setRequestProperty(
					"Accept",
					"image/jpeg, text/vnd.wap.wml, text/vnd.sun.j2me.app-descriptor, application/java-archive, application/java, text/plain, image/png, text/html, application/octet-stream, *.*");
		conn.setRequestProperty("Connection", "Keep-Alive");
		
		//自定义消息抱头处理
		if (this.headers != null) {
			Enumeration<String> e = this.headers.keys();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				conn.setRequestProperty(key, this.headers.get(key));
			}
		}
		
		//引用参照处理
		if (referer != null) {
			conn.setRequestProperty("Referer", referer);
		}
		return conn;
	}

	private final HttpURLConnection getWAPConn(String url) throws Exception {
		String purl = "http://" + GATEWAY;
		String root = this.getURLRoot(url);
		String host = root.substring("http://".length());
		if (url.equals(root)) {
			purl += "/";
		} else {
			purl += url.substring(root.length());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(purl).openConnection();
		conn.setRequestProperty(HOSTHEADER, host);
		return conn;
	}

	private final String getURLRoot(String url) {
		// 判断格式为：*.*.*/... 删除第一个 / 之后的部分

		if (url.startsWith("http://")) {
			int idx = url.substring(7).indexOf("/");
			if (idx != -1) {
				return url.substring(0, idx + 7);
			}
		} else {
			return null;
		}
		return url;
	}

	private final HttpURLConnection getNETConn(String url) throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	/**
	 * Both callers pass -1, so this reads 100-byte chunks to the end of the stream and then closes
	 * it; an exception returns null.
	 */
	private final byte[] read(InputStream in, long len) {
		// len表示读取字节的长度
		try {
			byte buff[] = new byte[100];
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int size = 0;
			while (true) {
				if (len >= 100 || len == -1) {
					size = in.read(buff);
				} else {
					size = in.read(buff, 0, (int) len);
				}

				if (size != -1) {
					bo.write(buff, 0, size);
					if (len != -1) {
						len -= size;
						if (len == 0) {
							break;
						}
					}
				} else {
					in.close();
					break;
				}
			}
			byte[] res = bo.toByteArray();
			bo.close();
			return res;
		} catch (Exception e) {
			return null;
		}
	}

}

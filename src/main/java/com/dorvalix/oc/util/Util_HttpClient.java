/*
 * Sends the app's HTTP requests with Apache HttpClient, and fetches images and moves files with
 * HttpURLConnection. The constructor asks Util_APN whether a network proxy is active. When it is,
 * the GET and POST methods route through GATEWAY: a plain-http request carries only its path, with
 * the real host given as a separate target. getPostResult is the JSON entry point: it adds the
 * common head block, posts the text and decodes the reply as UTF-8. Each request builds and shuts
 * down its own HttpClient, so no connection state carries over between calls.
 */
package com.dorvalix.oc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.resolver.JsonNecessary;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Util_HttpClient {

	/**
	 * Static and overwritten by any constructor that finds a proxy, so the most recent such
	 * instance sets the proxy host for every instance.
	 */
	private static String GATEWAY = "10.0.0.200";
	private boolean proxy = true;

	public Util_HttpClient() {
		proxy = Util_APN.getNetProxy();
		// GATEWAY is left as it is when no proxy is reported; its value only matters while proxy
		// is true.
		if (proxy) {
			GATEWAY = Util_APN.getNetProxyStr();
		}
	}

	/**
	 * Returns a new map on each call, and both request methods copy its entries onto their
	 * request.
	 */
	private Map<String, String> getDefaultHeads() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Charset", "utf-8, gb2312");
		headers.put(
				"Accept",
				"image/jpeg, text/vnd.wap.wml, text/vnd.sun.j2me.app-descriptor, application/java-archive, application/java, text/plain, image/png, text/html, application/octet-stream, *.*");
		headers.put("Connection", "Keep-Alive");
		return headers;
	}

	/**
	 * Each call makes a new client with connect and read timeouts from Config. The GET and POST
	 * methods shut its connection manager down in their finally blocks, so each client serves one
	 * request.
	 */
	private HttpClient getHttpClient() {
		// BasicHttpParams是HttpParams的子类
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParams, Config.CONNECT_TIMEOUT);
		// 设置请求超时时间
		HttpConnectionParams.setSoTimeout(httpParams, Config.READ_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		return httpClient;
	}

	/**
	 * Adds the shared head object under the key head to the caller's JSONObject, which stays
	 * changed after return; if that put fails, the object is sent without it. The text of a
	 * JSONObject is never empty, so getHttpContent always takes the POST path here. data is null
	 * when the request fails or the status is not 200.
	 */
	public String getPostResult(String urlStr, JSONObject jsobj) {
		try {
			jsobj.put("head", JsonNecessary.getJsonHead());
			System.out.println("head==>>"+jsobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		byte[] data = getHttpContent(urlStr, jsobj.toString(), null, -1);
		Util_G.debug("data--->>>"+Util_G.utf8Decode(data));
		return Util_G.utf8Decode(data);

	}

	/**
	 * 通过ＧＥＴ或者ＰＯＳＴ提交数据的方式
	 */
	public byte[] getHttpContent(String urlStr, String postData, String ref,
			long len) {
		// A non-empty postData selects POST; null or "" selects GET. len goes through to read,
		// where -1 means read to the end.
		return postData != null && postData.length() > 0 ? getHttpContent_POST(
				urlStr, postData, ref, len) : getHttpContent_GET(urlStr, ref,
				len);
	}

	/**
	 * ＧＥＴ提交方式
	 */
	private byte[] getHttpContent_GET(String url, String ref, long len) {
		HttpClient httpClient = null;
		byte[] receivedData = null;
		try {
			httpClient = getHttpClient();
			HttpHost target = null;
			HttpGet httpGet = null;
			if (this.proxy && url.startsWith("http://")) {
				String purl = "";
				String root = this.getURLRoot(url);
				String host = root.substring("http://".length());
				if (url.equals(root)) {
					purl += "/";
				} else {
					purl += url.substring(root.length());
				}
				// 设置通过代理访问http服务
				HttpHost proxy = new HttpHost(GATEWAY, 80, "http");
				target = new HttpHost(host, 80, "http");
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				// 实际要访问的地址
				httpGet = new HttpGet(purl);
			} else {
				// A secure address goes through the gateway as a tunnel.
				if (this.proxy)
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(GATEWAY, 80, "http"));
				httpGet = new HttpGet(url);
			}
			Map<String, String> headers = this.getDefaultHeads();
			if (headers != null) {
				Iterator<String> iteratorHead = headers.keySet().iterator();
				while (iteratorHead.hasNext()) {
					String headerName = iteratorHead.next();
					String headerValue = headers.get(headerName);
					httpGet.setHeader(headerName, headerValue);
				}
			}
			if (ref != null) {
				httpGet.setHeader("Referer", ref);
			}
			HttpResponse response = null;
			// target is set only in the proxied plain-http branch, where execute needs it because
			// the request holds a bare path.
			if (target != null) {
				response = httpClient.execute(target, httpGet);
			} else {
				response = httpClient.execute(httpGet);
			}
			// Any status other than 200 returns null without reading the body; the finally block
			// still shuts the client down.
			if (response == null
					|| response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			InputStream is = response.getEntity().getContent();
			receivedData = read(is, len);
		} catch (Exception e) {
			// Any failure, a timeout included, is printed and leaves receivedData null.
			e.printStackTrace();
		} finally {
			// Runs after success, failure and the early null return alike, closing this request's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
		
		return receivedData;
	}

	/**
	 * ＰＯＳＴ提交方式
	 * 
	 * @param postData
	 *            提交的数据
	 */
	private byte[] getHttpContent_POST(String url, String postData,
			String ref, long len) {
		HttpClient httpClient = null;
		byte[] receivedData = null;
		try {
			httpClient = this.getHttpClient();
			HttpHost target = null;
			HttpPost httppost = null;
			if (this.proxy && url.startsWith("http://")) {
				String purl = "";
				String root = this.getURLRoot(url);
				String host = root.substring("http://".length());
				if (url.equals(root)) {
					purl += "/";
				} else {
					purl += url.substring(root.length());
				}

				// 设置通过代理访问http服务
				HttpHost proxy = new HttpHost(GATEWAY, 80, "http");
				target = new HttpHost(host, 80, "http");
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				// 实际要访问的地址
				httppost = new HttpPost(purl);
			} else {
				// A secure address goes through the gateway as a tunnel.
				if (this.proxy)
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(GATEWAY, 80, "http"));
				httppost = new HttpPost(url);
			}

			Map<String, String> headers = this.getDefaultHeads();
			Iterator<String> iteratorHead = headers.keySet().iterator();
			while (iteratorHead.hasNext()) {
				String headName = iteratorHead.next();
				String headValue = headers.get(headName);
				httppost.setHeader(headName, headValue);
			}
			if (ref != null) {
				httppost.setHeader("Referer", ref);
			}

			// Set after the default headers. StringEntity encodes postData as UTF-8 bytes.
			httppost.setHeader("Content-Type", "application/octet-stream");
			StringEntity se = new StringEntity(postData, "UTF-8");// 为了防止乱码，在这里设置UTF_8编码
			httppost.setEntity(se);
			HttpResponse response = null;
			if (target != null) {
				response = httpClient.execute(target, httppost);
			} else {
				response = httpClient.execute(httppost);

			}

			// A non-200 status reads nothing and returns the still-null receivedData.
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				receivedData = read(is, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return receivedData;
	}

	/**
	 * Copies the stream into memory in chunks of at most 100 bytes. len -1 reads until the end of
	 * the stream and then closes it; a positive len stops once that many bytes are in. Example:
	 * len 250 reads up to 100, up to 100, then at most the 50 left, and stops at 0. Any exception
	 * returns null and drops the bytes already read.
	 */
	private final byte[] read(InputStream in, long len) {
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

	private final String getURLRoot(String url) {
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

	/**
	 * Returns null on a malformed URL, on an I/O error, or when the body is not an image.
	 */
	public static Bitmap getBitmap(String url) {
		// A static fetch that ignores GATEWAY and the proxy flag. decodeStream reads the whole
		// image from the buffered stream.
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Makes the same fetch as getBitmap(String), and also saves a copy under name when Util_File
	 * reports an SD card; the bitmap is returned either way.
	 */
	public static Bitmap getBitmap(String url, String name) {
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);
			if (Util_File.isSDCardExit()) {
				Util_File.saveMyBitmap(name, bitmap, 0);
			}
			bis.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Writes fileData as the whole POST body, reads the reply one byte per char and parses it as
	 * JSON. It returns the src field whatever responseStatus says, and prints the reply only for
	 * status 200. Any failure, including a reply without src, is swallowed and returns the empty
	 * string.
	 */
	public static String uploadFile(byte[] fileData) {
		String photoPath = "";
		try {
			String boundary = "*****";
			URL url = new URL("图片上传地址");// 上传url路径
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("enctype", "multipart/form-data;boundary="
					+ boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(fileData, 0, fileData.length);
			ds.flush();
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer result = new StringBuffer();
			while ((ch = is.read()) != -1) {
				result.append((char) ch);
			}
			ds.close();
			JSONObject object = new JSONObject(result.toString());
			String status = object.getString("responseStatus");
			photoPath = object.getString("src");
			if ("200".equals(status)) {
				System.out.println("result====>>>" + result);
				return photoPath;
			} else {
				return photoPath;
			}

		} catch (Exception e) {
		}
		return photoPath;

	}

	/**
	 * 上传文件至Server的方法
	 */
	public static void uploadFile(String uploadFile) {

		// Streams the file at the uploadFile path into the body 1024 bytes at a time and then
		// prints the reply. It returns nothing and swallows every exception, so callers cannot
		// tell success from failure.
		try {
			String boundary = "*****";
			URL url = new URL("图片上传地址");// 上传url路径
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("enctype", "multipart/form-data;boundary="
					+ boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			FileInputStream fStream = new FileInputStream(uploadFile);
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}

			fStream.close();
			ds.flush();
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer result = new StringBuffer();
			while ((ch = is.read()) != -1) {
				result.append((char) ch);
			}
			if ("failure".equals(result)) {

			} else {
				System.out.println("result====>>>" + result);
			}
			ds.close();
		} catch (Exception e) {

		}
	}

	/**
	 * 下载SERVER文件的方法
	 * 
	 * @param urlPsth
	 *            下载地址
	 * @param outputFile
	 *            下载后存入的文件
	 * @return 下载状态信息
	 */
	public static int downloadFile(String urlPsth, File outputFile) {
		// 0 means the body was saved. 1 means a status other than 200, such as 206, or an I/O
		// failure, including an outputFile that cannot be opened.
		int result = 0;
		try {
			URL url = new URL(urlPsth);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(outputFile);
				byte[] bt = new byte[1024];
				int i = 0;
				while ((i = is.read(bt)) > 0) {
					fos.write(bt, 0, i);
				}
				fos.flush();
				fos.close();
				is.close();
			} else {
				result = 1;
			}
		} catch (FileNotFoundException e) {
			result = 1;
		} catch (IOException e) {
			result = 1;
		}
		return result;
	}

}

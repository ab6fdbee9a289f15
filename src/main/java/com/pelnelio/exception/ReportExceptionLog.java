/*
 * Uploads one crash log from the crash folder under the SD root to the server's error-log address
 * as a single-part multipart/form-data POST, then logs the server's reply; any exception is caught
 * and logged, so the caller gets neither a result nor an exception.
 */
package com.pelnelio.exception;

import android.util.Log;

import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.LogUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReportExceptionLog {

	static private String uploadUrl = MyApplication.SERVER_URL + "error_log_upload.jsp";
	static private String filePath = MyApplication.SD_ROOT_PATH + "crash/";// 文件在SD卡上的位置

	public static void uploadFile(String uploadFile) {
		String path = filePath + uploadFile;
		LogUtil.print("filePath:" + path);
		try {
			String end = "\r\n";
			String hyphens = "--";
			String boundary = "*****";

			URL url = new URL(uploadUrl); // 接收文件的路径
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			/**
			 * 允许Input outPut 不使用Cache 传送方式post 使用multipart/form-data 设置边界
			 */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// Multipart framing in order: a line of "--" plus the boundary, the part headers, a
			// blank line, the raw file bytes, then CRLF and the closing boundary ending in "--";
			// dropping any CRLF breaks the format.
			ds.writeBytes(hyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + uploadFile + "\"" + end);
			ds.writeBytes(end);
			FileInputStream fStream = new FileInputStream(path);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// Reads the file in 1024-byte chunks and writes only the first length bytes of each,
			// so a last read of 300 bytes sends exactly 300; read returns -1 at end of file.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
				LogUtil.print("buffer:" + buffer);
			}
			ds.writeBytes(end);
			ds.writeBytes(hyphens + boundary + hyphens + end);
			fStream.close();
			ds.flush();
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			Log.e("文件上传", b.toString());
			ds.close();
		} catch (Exception e) {
			Log.e("文件上传", e.getMessage());

		}
	}
}

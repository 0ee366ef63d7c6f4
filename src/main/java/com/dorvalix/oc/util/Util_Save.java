/*
 * Downloads one image from a fixed HTTP address and writes its bytes into the file at
 * Config.fileOperationInSDCardPath, creating that file first if it is absent; any failure is
 * printed and then swallowed.
 */
package com.dorvalix.oc.util;

import com.dorvalix.oc.logic.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util_Save {

	//保存到指定文件
	public static void savePic(){
		String path=Config.fileOperationInSDCardPath;
		File file=new File(path);
		String filepath="http://images.example/TempImageFiles/230606_0066_2196/s50_50.jpg";
		try {
			URL url = new URL(filepath);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.connect();
			InputStream is = urlConn.getInputStream();
			if(!file.exists()){
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// Copies one byte at a time until read returns -1 at end of stream, and an existing
			// file is overwritten rather than appended to.
			int by = is.read();
			while(by != -1){
				fos.write(by);
				by = is.read();
			}
			is.close();
			fos.close();
			System.out.println("图片testimage.jpg保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}
}

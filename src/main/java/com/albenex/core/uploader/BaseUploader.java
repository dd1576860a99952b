/*
 * Uploads one file to the server's upload endpoint as the multipart field "file", blocking the
 * calling thread. The reply is read as a Response whose Message holds the path the server stored.
 */
package com.albenex.core.uploader;

import android.util.Log;

import com.albenex.core.Response;
import com.albenex.core.Task;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件到服务器, 在调用线程中执行
 */
public class BaseUploader {
	public static String UploadUrl = "Upload/Home/UploadFile";

	/**返回服务器保存的路径, 失败时返回""**/
	public String uploadFile(File file) {
		try {
			// UploadUrl is public and static, so changing it affects every later upload.
			HttpPost post = new HttpPost(Task.GetDataUrl + UploadUrl);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("file", new FileBody(file));
			post.setEntity(entity);
			HttpResponse resp = new DefaultHttpClient().execute(post);
			Response rs = new Response();
			rs.Deserialize(EntityUtils.toString(resp.getEntity()), String.class);
			// An error reply and any exception both give "", so callers test for the empty string.
			return rs.IsError ? "" : rs.Message;
		} catch (Exception e) {
			Log.e("upload", e.toString());
			return "";
		}
	}
}

// Stand-in for the vendor SDK's stored camera record (com.sosocam.storage.CAMERA_INFO).
package com.sosocam.storage;

import android.graphics.Bitmap;

public class CAMERA_INFO {
	String obj_id = "", alias = "", id = "", user = "", pwd = "";
	boolean https;
	int model;
	Bitmap cover;

	public void setObj_id(String obj_id) { this.obj_id = obj_id; }
	public void setAlias(String alias) { this.alias = alias; }
	public void setId(String id) { this.id = id; }
	public void setUser(String user) { this.user = user; }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public void setHttps(boolean https) { this.https = https; }
	public void setModel(int model) { this.model = model; }

	public String getObj_id() { return obj_id; }
	public String getAlias() { return alias; }
	public String getId() { return id; }
	public String getUser() { return user; }
	public String getPwd() { return pwd; }
	public boolean getHttps() { return https; }
	public int getModel() { return model; }
	public Bitmap getCover() { return cover; }
}

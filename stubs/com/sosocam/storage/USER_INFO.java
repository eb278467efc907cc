// Stand-in for the vendor SDK's stored user record (com.sosocam.storage.USER_INFO).
package com.sosocam.storage;

public class USER_INFO {
	String user, pwd, session, obj_id;
	int flags;
}

package com.rd.qnz.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rd.qnz.AppTest;
import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.AppTool;

import org.junit.Test;

public class ProfileTest extends AppTest {

	@Test
	public void readsTheStatusesTheRequestStored() {
		logIn();
		ApiServer.User u = server.users.get(ApiServer.PHONE);
		u.payPassword = "";
		u.invested = true;
		AppTool.getUserStatusInfoRequest();
		assertTrue(waitFor(() -> "0".equals(Profile.getUserPayPassWordStatus())));
		assertEquals("1", Profile.getUserRealNameStatus());
		assertEquals("0", Profile.getUserIsNewHandStatus());
		assertEquals("1", Profile.getUserNeedPopStatus());
		assertEquals("getUserStatusInfo", server.requests.get(0).get("service"));
	}
}

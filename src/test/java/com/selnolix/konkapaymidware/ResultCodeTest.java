/*
 * Checks that ResultCode.getResultString gives text for the success constant, a negative code and
 * a server code, and a fixed fallback for 999.
 */
package com.selnolix.konkapaymidware;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultCodeTest {

	@Test
	public void resultStringsByCode() {
		assertEquals("请求成功", ResultCode.getResultString(ResultCode.E_SYS_NET_REQUEST_SUCCESS));
		assertEquals("连接用户中心服务失败", ResultCode.getResultString(-1));
		assertEquals("参数格式错误(服务器错误:2002)", ResultCode.getResultString(255));
		assertEquals("未知错误码", ResultCode.getResultString(999));
	}
}

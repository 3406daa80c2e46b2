/*
 * Pulls the braced value of resultStatus from a semicolon-separated result, e.g.
 * "resultStatus={9000};memo={}" gives "9000"; it stays null if absent.
 */
package com.velvevex.wefans.alipay;

public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}

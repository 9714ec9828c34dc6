/*
 * Declares calls to get a token and to push charge info, config keys, list data and injected
 * strings.
 */
package app.charge.api;

import java.util.List;

public interface ChargeApi {
	String getToken();
	void putChargeInfo(String sign, String chargeInfo, String isSign, String uuid);
	void putChargeConfig(String ak, String sk, String mapKey, String spKey);
	void putListData(String key, List<String> data);
	void putInjectData(String key, String data);
}

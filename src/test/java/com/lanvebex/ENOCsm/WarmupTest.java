/*
 * Calls the warm-up endpoint four ways and checks each status: with no credentials, and with
 * admin, a context and the right password, it answers 200, while a wrong password without a
 * context, or user bob with a context, gets 401. Afterwards no store object whose name starts with
 * WarmupUser_ may remain.
 */
package com.lanvebex.ENOCsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.store.Store;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * Warm the server up with a throw-away person that does not outlive the call.
 */
class WarmupTest {

	/** The password encrypted as the warm-up decrypts it, with the same algorithm and key. */
	private static String encrypted(String password) throws Exception {
		// Base64 and then URL encoding let the ciphertext travel as the pwd query parameter,
		// because Base64 output can hold +, / and = characters.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("<ENCRYPTION_KEY>".getBytes(), "AES"));
		return URLEncoder.encode(Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes())), StandardCharsets.UTF_8);
	}

	@Test
	void warmupLeavesNoPersonBehind() throws Exception {
		Platform caller = new Platform("nobody", "");
		assertEquals(200, caller.call("GET", "/resources/pno/util/warmup", null).statusCode());
		assertEquals(200, caller.call("GET", "/resources/pno/util/warmup?userid=admin&ctx=VPLMAdmin.Lanvebex.Default&pwd=" + encrypted("admin"), null).statusCode());
		assertEquals(401, caller.call("GET", "/resources/pno/util/warmup?userid=admin&pwd=" + encrypted("nope"), null).statusCode());
		assertEquals(401, caller.call("GET", "/resources/pno/util/warmup?userid=bob&ctx=VPLMAdmin.Lanvebex.Default&pwd=" + encrypted("bob"), null).statusCode());
		assertTrue(Store.get().objects(o -> o.name.startsWith("WarmupUser_")).isEmpty());
	}
}

package com.lanvebex.ENOCsm;

import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Utility class that implements cyphering and deciphering methods using AES algorithm. Key has to be sixteen
 * bytes long.
 **/
public class AESUtil {

	private static final Trace _trace = new Trace();
	
	// specify UNICODE format
	private final String UNICODE_FORMAT = "UTF-8";
	
	// specify algorithm
	private final String algorithm = "AES/ECB/PKCS5Padding";
	
	// specify base algorithm and spec
	private final String baseAlgorithm = "AES";
	
	// AES is easy since it only uses one secret key
	private byte[] key = null;

	// number of bytes in AES key
	private final int keyByteLength = 16;

	/**
	 * Constructor
	 * @param keyString AES key as String
	 * @throws Exception if the key size is not equal to 16 bytes (keyByteLength)
	 */
	public AESUtil(String keyString) throws Exception {
		try {
			key = keyString.getBytes(UNICODE_FORMAT);
			if (key.length != keyByteLength) {
				StringBuilder sb = new StringBuilder();
				sb.append("Ley length must be ").append(keyByteLength).append(
						" bytes, provided key is ").append(key.length).append(" bytes long");
				throw new InvalidKeyException(sb.toString());
			}
			
		} catch (Exception e) 
		{
			_trace.exception("AESUtil Exception constructor",e);
			throw new Exception(e.getMessage());
		}
	}

	
	/**
	 * Retrieve cipher object and set to AES
	 * 
	 * @return key to be used.
	 */
	private Cipher getCipher() throws Exception {
		try 
		{
			// set to AES (already set to AES padding method above)
			return Cipher.getInstance(algorithm);
		}
		catch (Exception e) {
			_trace.exception("AESUtil Exception getCipher",e);
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Encrypt input string
	 * 
	 * @param str
	 *            String to be encrypted
	 * @return <code>byte[]</code> encrypted input string.
	 */
	public byte[] encrypt(String str) throws Exception {

		try {
			// set cipher to AES
			Cipher cipher = getCipher();

			// init cipher with key, and specific alg
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, baseAlgorithm));

			// return encrypted bytes
			return cipher.doFinal(str.getBytes(UNICODE_FORMAT));
		}
		catch (Exception e) {
			_trace.exception("AESUtil Exception encrypt",e);
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Encrypt given string the use base64 to build an url safe string
	 * @param str string to encrypt
	 * @return (String) Encoded encrypted string
	 */
	public String encryptAndBase64URLEncode(String str) throws Exception {

		String strRes = "";
		
		byte[] bytesCrypted = this.encrypt(str);
		
		strRes = Base64.encodeBase64URLSafeString(bytesCrypted);
		
		return strRes;
	}
	
	/**
	 * Decrypt encrypted byte array
	 * 
	 * @param bytes
	 *            byte array
	 * @return <code>byte[]</code> decrypted input bytes
	 */
	public byte[] decrypt(byte[] bytes) throws Exception 
	{
		try 
		{
			// set cipher to AES
			Cipher cipher = getCipher();

			// init cipher with key, and specific algs
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, baseAlgorithm));
			return cipher.doFinal(bytes);
		}
		catch (Exception e) 
		{
			_trace.exception("AESUtil Exception decrypt",e);
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Decrypt encrypted String based on byte array
	 * @param str : encrypted string (crypted with encryptAndBase64URLEncode)
	 * @return (String) result decrypted string
	 */
	public String decryptBase64URLEncoded(String str) throws Exception {

		String strRes = "";
		
		byte[] bytesDecrypted = decrypt(Base64.decodeBase64(str));
		
		strRes = new String(bytesDecrypted, UNICODE_FORMAT);
		
		return strRes;
	}
}

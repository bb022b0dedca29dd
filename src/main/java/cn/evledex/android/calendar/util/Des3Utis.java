/*
 * Wraps DES in CBC mode with PKCS5 padding. An encrypting and a decrypting Cipher are built once
 * in the constructor from the password's UTF-8 bytes and a fixed eight-byte IV. The public decrypt
 * method Base64-encodes the UTF-8 bytes of its input and passes that text to encrypt. encrypt runs
 * it through the encrypting cipher and Base64-encodes the ciphertext. Failures in these steps are
 * rethrown as RuntimeException.
 */
package cn.evledex.android.calendar.util;

import cn.evledex.framework.coder.BASE64Coder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3Utis {

	private Cipher encryptCipher;

	private Cipher decryptCipher;

	private String password = "YOUR_DES_KEY";

	private byte[] iv = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB,
			(byte) 0xCD, (byte) 0xEF };

	public Des3Utis(String password) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException {
		// The password must be assigned before the ciphers are created, because both factory
		// methods read this field to derive the key.
		this.password = password;
		encryptCipher = createEncryptCipher(iv);
		decryptCipher = createDecryptCipher(iv);

	}

	/**
	 * 创建加密用的Cipher
	 * 
	 * @param iv 初始向量
	 * @return Cipher
	 * 
	 */
	private Cipher createEncryptCipher(byte[] iv)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException {

		Cipher encryptCipher = null;

		IvParameterSpec paramSpec = new IvParameterSpec(iv);

		DESKeySpec desKeySpec = null;

		// DESKeySpec uses only the first eight bytes of the key material, so passwords that share
		// those bytes give the same key. Fewer than eight bytes makes the constructor throw
		// InvalidKeyException.
		desKeySpec = new DESKeySpec(password.getBytes("UTF-8"));

		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES");

		SecretKey key = keyFactory.generateSecret(desKeySpec);

		encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		// The IV is fixed and doFinal resets the cipher to this initialised state, so equal inputs
		// always produce equal ciphertext.
		encryptCipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);

		return encryptCipher;

	}

	private String encrypt(String encrypt) {
		try {
			byte[] encryptByte = encryptCipher
					.doFinal(encrypt.getBytes("utf-8"));
			// The ciphertext bytes are made printable with the framework's Base64 coder before
			// becoming a String.
			return new String(BASE64Coder.encode(encryptByte));
		} catch (Exception e) {
			throw new RuntimeException(
					"Error initializing DES2IOSUtil class. Cause:"
							+ "encryptDES ", e);
		}
	}

	/**
	 * 创建解密用的Cipher
	 * 
	 * @param iv 初始向量
	 * @return Cipher
	 */
	private Cipher createDecryptCipher(byte[] iv)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException {
		Cipher decryptCipher = null;

		IvParameterSpec paramSpec = new IvParameterSpec(iv);

		DESKeySpec desKeySpec = null;

		desKeySpec = new DESKeySpec(password.getBytes("UTF-8"));

		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES");

		SecretKey key = keyFactory.generateSecret(desKeySpec);

		decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		decryptCipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

		return decryptCipher;

	}

	public String decrypt(String dectryped) {
		try {
			byte[] bit = BASE64Coder.encode(dectryped.getBytes("utf-8"));
			return encrypt(new String(bit));
		} catch (Exception e) {
			throw new RuntimeException(
					"Error initializing DES2IOSUtil class. Cause:"
							+ "encrypt ", e);
		}

	}

}

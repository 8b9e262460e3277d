/*
 * Symmetric crypto helpers built on Bouncy Castle: random session-key strings, random bytes, SM3
 * hashes, and SM4 encryption and decryption. All of them share one SecureRandom.
 */
package com.renlelio.SecureCredential.util;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 加密工具：会话密钥生成、SM3摘要、SM4加解密
 */
public class EncryptionUtil {
	private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 随机生成16个字符的会话密钥，其字节即128位对称密钥
	 */
	public static String getAutoCreateAESKey() {
		StringBuilder key = new StringBuilder();
		// Each character is ASCII, so the 16 chars become 16 bytes, the size of an SM4 key.
		for (int i = 0; i < 16; i++) {
			key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}

	public static byte[] sm3(byte[] input) {
		SM3Digest digest = new SM3Digest();
		digest.update(input, 0, input.length);
		// SM3 digests are 32 bytes.
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}

	public static byte[] randomBytes(int len) {
		byte[] out = new byte[len];
		RANDOM.nextBytes(out);
		return out;
	}

	/**
	 * SM4加解密，PKCS7填充；iv为null时用ECB模式，否则CBC
	 */
	public static byte[] sm4(boolean encrypt, byte[] key, byte[] iv, byte[] input) throws Exception {
		BufferedBlockCipher cipher = iv == null
				? new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding())
				: new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
		KeyParameter keyParam = new KeyParameter(key);
		// CBC needs a 16-byte iv; ECB takes the bare key.
		cipher.init(encrypt, iv == null ? keyParam : new ParametersWithIV(keyParam, iv));
		// getOutputSize is an upper bound. Encrypting 20 bytes yields 32 (two 16-byte blocks after
		// padding), while decryption strips the padding and returns fewer bytes than allocated, so
		// copyOf trims to the real length.
		byte[] out = new byte[cipher.getOutputSize(input.length)];
		int len = cipher.processBytes(input, 0, input.length, out, 0);
		len += cipher.doFinal(out, len);
		return Arrays.copyOf(out, len);
	}
}

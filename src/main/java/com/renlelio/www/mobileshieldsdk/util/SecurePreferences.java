/*
 * Wraps one private SharedPreferences file so that stored names are digests of the caller's keys
 * and stored values are encrypted text. Writes go through the inner Editor, which hashes the key
 * and encrypts the value before handing both to the platform editor. getString hashes the key the
 * same way, splits the stored bytes into IV and ciphertext, and decrypts. Both directions share
 * the 16-byte secretKey derived in the constructor, so a read works only with the same package
 * name, ANDROID_ID and file name that were used for the write.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.base.se.Util;

import java.util.Arrays;
import java.util.Set;

/**
 * 加密的SharedPreferences：键存SM3摘要，值用与本机绑定的密钥做SM4加密
 */
public class SecurePreferences {
	private final SharedPreferences preferences;
	private final byte[] secretKey;

	public SecurePreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The key is the first 16 bytes of the sm3 digest of the package name, ANDROID_ID and file
		// name joined together. If the ANDROID_ID changes, existing values no longer decrypt and
		// getString returns its default.
		secretKey = Arrays.copyOf(EncryptionUtil.sm3((context.getPackageName() + androidId + name)
				.getBytes()), 16);
	}

	public String getString(String key, String defValue) {
		String stored = preferences.getString(hashKey(key), null);
		// An absent entry returns defValue without any decryption.
		if (stored == null) {
			return defValue;
		}
		try {
			byte[] data = Util.HexStringToBytes(stored);
			// Layout written by encrypt: the first 16 bytes are the IV and the rest is ciphertext.
			// Data shorter than 16 bytes makes copyOfRange throw, and the catch turns that into
			// defValue.
			byte[] iv = Arrays.copyOf(data, 16);
			return new String(EncryptionUtil.sm4(false, secretKey, iv,
					Arrays.copyOfRange(data, 16, data.length)), "UTF-8");
		} catch (Exception e) {
			// Any decoding or decryption failure is logged and then treated like a missing entry.
			LogHelper.e("SecurePreferences", "解密失败:" + e.getMessage());
			return defValue;
		}
	}

	/**
	 * All writes must use this editor; writing to the underlying file directly would store plain
	 * keys and values that getString cannot read.
	 */
	public SharedPreferences.Editor edit() {
		return new Editor(preferences.edit());
	}

	/**
	 * The digest is deterministic, so a key always maps to the same stored name. Reads therefore
	 * find earlier writes, and a second put for the same key overwrites the first.
	 */
	private String hashKey(String key) {
		return Util.getHexString(EncryptionUtil.sm3(key.getBytes()), 0);
	}

	private String encrypt(String value) {
		try {
			// A fresh random IV for each write means equal values produce different stored text
			// each time.
			byte[] iv = EncryptionUtil.randomBytes(16);
			byte[] enc = EncryptionUtil.sm4(true, secretKey, iv, value.getBytes("UTF-8"));
			// The IV is stored in front of the ciphertext so that getString can take it back from
			// the first 16 bytes.
			return Util.getHexString(iv, 0) + Util.getHexString(enc, 0);
		} catch (Exception e) {
			// Wrapped as an unchecked exception because the Editor methods cannot throw checked
			// exceptions.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 写入时加密；非字符串值按其字符串形式保存
	 */
	private class Editor implements SharedPreferences.Editor {
		private final SharedPreferences.Editor editor;

		Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		@Override
		public SharedPreferences.Editor putString(String key, String value) {
			// A null value removes the entry, as the SharedPreferences contract requires.
			if (value == null) {
				editor.remove(hashKey(key));
			} else {
				editor.putString(hashKey(key), encrypt(value));
			}
			return this;
		}

		@Override
		public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
			// String sets are not supported; callers get UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		public SharedPreferences.Editor putInt(String key, int value) {
			// Numbers and booleans are stored in string form and can only be read back through
			// getString, so callers parse them, as SecurePreOperate.getInputPinNum does.
			return putString(key, String.valueOf(value));
		}

		@Override
		public SharedPreferences.Editor putLong(String key, long value) {
			return putString(key, String.valueOf(value));
		}

		@Override
		public SharedPreferences.Editor putFloat(String key, float value) {
			return putString(key, String.valueOf(value));
		}

		@Override
		public SharedPreferences.Editor putBoolean(String key, boolean value) {
			return putString(key, String.valueOf(value));
		}

		@Override
		public SharedPreferences.Editor remove(String key) {
			// Hashes the key so it removes the same stored name that putString wrote.
			editor.remove(hashKey(key));
			return this;
		}

		@Override
		public SharedPreferences.Editor clear() {
			// Clears every entry in the whole file, not only the entries written through this
			// class.
			editor.clear();
			return this;
		}

		@Override
		public boolean commit() {
			// Nothing reaches storage until commit or apply runs on this editor.
			return editor.commit();
		}

		@Override
		public void apply() {
			editor.apply();
		}
	}
}

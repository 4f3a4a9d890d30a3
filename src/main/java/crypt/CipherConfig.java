package crypt;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES settings (key size, block mode, padding, use of an IV and of a salt) and encryption with
 * them. The salt is a random block put before the data, so equal data never gives equal output.
 * Keys and IVs are passed in; nothing here makes one.
 */
public final class CipherConfig {

	private static final int SALT_LENGTH = 16;

	public enum CipherMode {
		cmCBC("CBC");

		private final String name;

		CipherMode(String name) {
			this.name = name;
		}
	}

	public enum KeySize {
		ks256(32);

		private final int bytes;

		KeySize(int bytes) {
			this.bytes = bytes;
		}
	}

	public enum PaddingMode {
		pmPKCS7("PKCS5Padding"), pmZeros("NoPadding");

		private final String name;

		PaddingMode(String name) {
			this.name = name;
		}
	}

	/**
	 * Key and IV of one use: each comes from its string resource when the id names one, else from
	 * the Base64 text given.
	 */
	public static final class CipherParams {
		private final String keyBase64;
		private final String ivBase64;
		private final int keyResId;
		private final int ivResId;

		public CipherParams(CipherMode mode, KeySize keySize, PaddingMode padding, String keyBase64, String ivBase64, int keyResId, int ivResId) {
			this.keyBase64 = keyBase64;
			this.ivBase64 = ivBase64;
			this.keyResId = keyResId;
			this.ivResId = ivResId;
		}

		public byte[] getKey(Context context) {
			return decode(resolve(context, keyResId, keyBase64));
		}

		public byte[] getIv(Context context) {
			return decode(resolve(context, ivResId, ivBase64));
		}

		/**
		 * Text form of CipherConfig.encrypt: UTF-8 text in, Base64 out. Null for null text or when it
		 * cannot be encrypted.
		 */
		public String encrypt(Context context, CipherConfig config, String text) {
			final byte[] data = text == null ? null : config.encrypt(text.getBytes(StandardCharsets.UTF_8), getKey(context), getIv(context));
			return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
		}

		/**
		 * Reverse of encrypt; zero bytes padded on at the end are dropped.
		 */
		public String decrypt(Context context, CipherConfig config, String text) {
			final byte[] encrypted = decode(text);
			final byte[] data = encrypted == null ? null : config.decrypt(encrypted, getKey(context), getIv(context));
			if (data == null) {
				return null;
			}
			int end = data.length;
			while (end > 0 && data[end - 1] == 0) {
				end--;
			}
			return new String(data, 0, end, StandardCharsets.UTF_8);
		}

		private static String resolve(Context context, int resId, String fallback) {
			if (context != null && resId != 0) {
				try {
					return context.getString(resId);
				} catch (Resources.NotFoundException e) {
					return fallback;
				}
			}
			return fallback;
		}

		private static byte[] decode(String base64) {
			if (base64 == null) {
				return null;
			}
			try {
				return Base64.decode(base64, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

	private KeySize keySize = KeySize.ks256;
	private CipherMode cipherMode = CipherMode.cmCBC;
	private PaddingMode paddingMode = PaddingMode.pmPKCS7;
	private boolean useIv = false;
	private boolean useSalt = false;

	public CipherConfig setKeySize(KeySize keySize) {
		this.keySize = keySize;
		return this;
	}

	public CipherConfig setCipherMode(CipherMode cipherMode) {
		this.cipherMode = cipherMode;
		return this;
	}

	public CipherConfig setPaddingMode(PaddingMode paddingMode) {
		this.paddingMode = paddingMode;
		return this;
	}

	public CipherConfig setUseIv(boolean useIv) {
		this.useIv = useIv;
		return this;
	}

	public CipherConfig setUseSalt(boolean useSalt) {
		this.useSalt = useSalt;
		return this;
	}

	/**
	 * @return the encrypted data, or null when data, key or IV are missing or unfit
	 */
	public byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
		if (data == null) {
			return null;
		}
		byte[] input = data;
		if (useSalt) {
			final byte[] salt = new byte[SALT_LENGTH];
			new SecureRandom().nextBytes(salt);
			input = new byte[SALT_LENGTH + data.length];
			System.arraycopy(salt, 0, input, 0, SALT_LENGTH);
			System.arraycopy(data, 0, input, SALT_LENGTH, data.length);
		}
		if (paddingMode == PaddingMode.pmZeros && input.length % 16 != 0) {
			input = Arrays.copyOf(input, (input.length / 16 + 1) * 16);
		}
		return run(Cipher.ENCRYPT_MODE, input, key, iv);
	}

	/**
	 * @return the decrypted data, or null when it cannot be decrypted with this key and IV
	 */
	public byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
		if (data == null) {
			return null;
		}
		final byte[] output = run(Cipher.DECRYPT_MODE, data, key, iv);
		if (output == null || !useSalt) {
			return output;
		}
		return output.length < SALT_LENGTH ? null : Arrays.copyOfRange(output, SALT_LENGTH, output.length);
	}

	private byte[] run(int opmode, byte[] input, byte[] key, byte[] iv) {
		if (key == null || key.length != keySize.bytes || (useIv && (iv == null || iv.length != 16))) {
			return null;
		}
		try {
			final Cipher cipher = Cipher.getInstance("AES/" + cipherMode.name + "/" + paddingMode.name);
			final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			cipher.init(opmode, keySpec, new IvParameterSpec(useIv ? iv : new byte[16]));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}

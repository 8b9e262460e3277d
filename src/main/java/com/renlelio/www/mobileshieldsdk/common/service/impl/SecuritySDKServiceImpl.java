/*
 * Keeps SM2 key pairs, certificates and PIN-protected private keys in SecurePreOperate entries
 * named by container ID plus a suffix (PubKey, PriKey, SignCert). It performs SM2 signing,
 * verification and encryption, SM4 symmetric encryption, and CMS signed and enveloped data with
 * BouncyCastle. genKeyPair must run before any PIN-based call, because loadPrivateKey needs both
 * the encrypted private key and the stored public key. The P7 form of signature also needs
 * importCert to have run first. The int algorithm arguments are not read; every path uses SM2 over
 * sm2p256v1 or SM4.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.util.Base64;

import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.base.se.SEHelperException;
import com.renlelio.base.se.Util;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;
import com.renlelio.www.mobileshieldsdk.util.StringUtil;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 软件密码模块：SM2/SM3/SM4由BouncyCastle计算，私钥以口令派生的SM4密钥加密后存于SecurePreOperate
 */
public class SecuritySDKServiceImpl implements SecuritySDKService {
	/** 口令允许连续输错的次数 */
	public static final int MAX_PIN_ERROR = 6;
	/**
	 * Mode value that makes symEncrypt and symDecrypt pass null instead of the IV; any other mode
	 * passes the caller's IV through.
	 */
	private static final int ECB = 111;
	/**
	 * signStructType value that switches signature and verifySignature to CMS SignedData with the
	 * content embedded; any other value, including null, uses the bare SM2 signature.
	 */
	private static final String P7_ATTACHED = "P7_attached";
	private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
	private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE);
	/**
	 * One SecureRandom shared by key generation, signing and SM2 encryption.
	 */
	private final SecureRandom random = new SecureRandom();
	private final SecurePreOperate securePreOperate;

	public SecuritySDKServiceImpl(Context context) {
		securePreOperate = new SecurePreOperate(context);
	}

	@Override
	public String genKeyPair(int algorithm, String pin, String containerId) {
		ECKeyPairGenerator generator = new ECKeyPairGenerator();
		generator.init(new ECKeyGenerationParameters(SM2_DOMAIN, random));
		AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
		// Uncompressed point encoding, 65 bytes (0x04, then 32-byte X and 32-byte Y).
		// loadPrivateKey rebuilds this same encoding to check a PIN, so the two must stay in step.
		String publicKey = Util.getHexString(((ECPublicKeyParameters) keyPair.getPublic()).getQ()
				.getEncoded(false), 0);
		// The public key is stored before the private key, and loadPrivateKey cannot succeed
		// without both entries.
		securePreOperate.setInfoOfCustomer(containerId + "PubKey", publicKey);
		savePrivateKey(((ECPrivateKeyParameters) keyPair.getPrivate()).getD(), pin, containerId);
		return publicKey;
	}

	@Override
	public void importCert(String containerId, String cert) {
		// Overwrites any earlier certificate for the container; the P7 path of signature decodes
		// this string as Base64 DER.
		securePreOperate.setInfoOfCustomer(containerId + "SignCert", cert);
	}

	@Override
	public int verifyPin(String pin, String containerId) {
		try {
			loadPrivateKey(pin, containerId);
			return 0;
		} catch (SEHelperException e) {
			return -2;
		}
	}

	@Override
	public ResultVo modPin(String oldPin, String newPin, String businessUserID, int flag) {
		ResultVo resultVo = new ResultVo();
		int alg = StringUtil.getAlgorithm();
		String equipmentID = securePreOperate.getPlatCode(businessUserID + alg + "EquipmentID");
		// The container lookup chains two entries: first the equipment ID from user and algorithm,
		// then the container ID from equipment and user. An empty container ID returns -1 before
		// any PIN check.
		String containerId = securePreOperate.getPlatCode(equipmentID + businessUserID + "ContainerId");
		if ("".equals(containerId)) {
			resultVo.setResultCode(-1);
			return resultVo;
		}
		int errorNum = securePreOperate.getInputPinNum(businessUserID + "pin");
		// Blocked with -50 once the stored error count reaches MAX_PIN_ERROR (6), without trying
		// the old PIN.
		if (errorNum >= MAX_PIN_ERROR) {
			resultVo.setResultCode(-50);
			return resultVo;
		}
		try {
			// Decrypts with the old PIN and re-encrypts the same private key under the new PIN
			// with a fresh IV. The public key entry is unchanged, so the new PIN then passes
			// loadPrivateKey's check.
			savePrivateKey(loadPrivateKey(oldPin, containerId), newPin, containerId);
			securePreOperate.setInfoOfCustomer(equipmentID + businessUserID + "PIN", newPin);
			resultVo.setResultCode(0);
		} catch (SEHelperException e) {
			resultVo.setResultCode(-2);
			// Remaining tries after this failure; for example, a stored count of 2 gives 6 - 2 - 1
			// = 3.
			resultVo.setResidueTime(MAX_PIN_ERROR - errorNum - 1);
		}
		return resultVo;
	}

	@Override
	public byte[] signature(int algorithm, int signType, byte[] input, String pin, String containerId,
			String signStructType, String extend) throws SEHelperException {
		// The PIN is checked before any signing, so a wrong PIN or missing key throws
		// SEHelperException straight from loadPrivateKey.
		BigInteger d = loadPrivateKey(pin, containerId);
		byte[] sign;
		try {
			SM2Signer signer = new SM2Signer();
			// ParametersWithRandom supplies the per-signature random value. SM2Signer digests the
			// input itself, so callers pass the data, not a hash of it.
			signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(d, SM2_DOMAIN), random));
			signer.update(input, 0, input.length);
			sign = signer.generateSignature();
		} catch (Exception e) {
			throw new SEHelperException("签名失败:" + e.getMessage());
		}
		if (!P7_ATTACHED.equals(signStructType)) {
			return sign;
		}
		try {
			// getCert ignores its first two arguments. Any failure from here on, whether Base64
			// decoding, DER parsing or encoding, is reported with the certificate-missing message.
			Certificate cert = Certificate.getInstance(Base64.decode(getCert(null, 0, containerId), Base64.DEFAULT));
			AlgorithmIdentifier sm3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
			// The SignerInfo carries no signed or unsigned attributes, so the SM2 signature covers
			// the raw content bytes, which are embedded in the SignedData together with the
			// certificate.
			SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(cert.getIssuer(),
					cert.getSerialNumber().getValue())), sm3, (ASN1Set) null,
					new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign), new DEROctetString(sign), (ASN1Set) null);
			SignedData signedData = new SignedData(new DERSet(sm3), new ContentInfo(CMSObjectIdentifiers.data,
					new DEROctetString(input)), new DERSet(cert), (ASN1Set) null, new DERSet(signerInfo));
			return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new SEHelperException("证书不存在");
		}
	}

	@Override
	public int verifySignature(int algorithm, String cert, byte[] input, byte[] sign, String signStructType,
			String extend) {
		try {
			byte[] data = input;
			byte[] signValue = sign;
			if (P7_ATTACHED.equals(signStructType)) {
				// For P7 input, the sign argument holds the whole ContentInfo. The data and
				// signature value both come from it (first SignerInfo only), so input is ignored,
				// and the certificate embedded there is not consulted.
				SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(sign).getContent());
				data = ASN1OctetString.getInstance(signedData.getEncapContentInfo().getContent()).getOctets();
				signValue = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0))
						.getEncryptedDigest().getOctets();
			}
			SM2Signer signer = new SM2Signer();
			// The public key always comes from the Base64-decoded cert argument.
			signer.init(false, publicKeyOf(Base64.decode(cert, Base64.DEFAULT)));
			signer.update(data, 0, data.length);
			return signer.verifySignature(signValue) ? 0 : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public String getCert(String appId, int certType, String containerId) {
		return securePreOperate.getInfoOfCustomer(containerId + "SignCert");
	}

	@Override
	public byte[] asyEncrypt(int algorithm, String cert, byte[] input) throws Exception {
		// cert is Base64 text here, whereas MakeP7EnvelopedData takes raw DER bytes.
		return sm2Encrypt(publicKeyOf(Base64.decode(cert, Base64.DEFAULT)), input);
	}

	@Override
	public byte[] asyDecrypt(int algorithm, byte[] input, String pin, String containerId) throws Exception {
		// The mode must match sm2Encrypt's C1C3C2 ordering, or decryption fails.
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(false, new ECPrivateKeyParameters(loadPrivateKey(pin, containerId), SM2_DOMAIN));
		return engine.processBlock(input, 0, input.length);
	}

	@Override
	public byte[] MakeP7EnvelopedData(int algorithm, byte[] cert, int symAlgorithm, byte[] symKey, byte[] input)
			throws Exception {
		Certificate certificate = Certificate.getInstance(cert);
		// A fresh 16-byte IV per envelope; it travels as the sms4_cbc algorithm parameter, where
		// ParseP7EnvelopedData reads it back.
		byte[] iv = EncryptionUtil.randomBytes(16);
		byte[] encrypted = EncryptionUtil.sm4(true, symKey, iv, input);
		// The SM4 key is SM2-encrypted to the certificate's public key, and the recipient is named
		// by the certificate's issuer and serial number.
		KeyTransRecipientInfo recipient = new KeyTransRecipientInfo(new RecipientIdentifier(
				new IssuerAndSerialNumber(certificate.getIssuer(), certificate.getSerialNumber().getValue())),
				new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt),
				new DEROctetString(sm2Encrypt(publicKeyOf(cert), symKey)));
		EncryptedContentInfo content = new EncryptedContentInfo(CMSObjectIdentifiers.data,
				new AlgorithmIdentifier(GMObjectIdentifiers.sms4_cbc, new DEROctetString(iv)),
				new DEROctetString(encrypted));
		// No originator info and no unprotected attributes; exactly one recipient.
		EnvelopedData envelopedData = new EnvelopedData(null, new DERSet(new RecipientInfo(recipient)), content,
				(ASN1Set) null);
		return new ContentInfo(CMSObjectIdentifiers.envelopedData, envelopedData).getEncoded(ASN1Encoding.DER);
	}

	@Override
	public byte[] ParseP7EnvelopedData(String containerId, String pin, byte[] envelopedData) throws Exception {
		EnvelopedData data = EnvelopedData.getInstance(ContentInfo.getInstance(envelopedData).getContent());
		// Only the first RecipientInfo is read, and it must be in key-transport form. The key is
		// opened with the container's private key, so a wrong PIN throws SEHelperException.
		KeyTransRecipientInfo recipient = KeyTransRecipientInfo.getInstance(
				RecipientInfo.getInstance(data.getRecipientInfos().getObjectAt(0)).getInfo());
		byte[] symKey = asyDecrypt(StringUtil.getAlgorithm(), recipient.getEncryptedKey().getOctets(), pin,
				containerId);
		EncryptedContentInfo content = data.getEncryptedContentInfo();
		// The IV comes from the content-encryption algorithm parameters, matching where
		// MakeP7EnvelopedData puts it.
		byte[] iv = ASN1OctetString.getInstance(content.getContentEncryptionAlgorithm().getParameters()).getOctets();
		return EncryptionUtil.sm4(false, symKey, iv, content.getEncryptedContent().getOctets());
	}

	@Override
	public byte[] symEncrypt(int algorithm, int mode, byte[] iv, byte[] symKey, byte[] input) throws Exception {
		return EncryptionUtil.sm4(true, symKey, mode == ECB ? null : iv, input);
	}

	@Override
	public byte[] symDecrypt(int algorithm, int mode, byte[] iv, byte[] symKey, byte[] input) throws Exception {
		return EncryptionUtil.sm4(false, symKey, mode == ECB ? null : iv, input);
	}

	private byte[] sm2Encrypt(ECPublicKeyParameters publicKey, byte[] input) throws Exception {
		// Output is C1, C3, C2: a 65-byte point, a 32-byte SM3 value, then ciphertext as long as
		// the input. A 16-byte key therefore becomes 113 bytes.
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(true, new ParametersWithRandom(publicKey, random));
		return engine.processBlock(input, 0, input.length);
	}

	private static ECPublicKeyParameters publicKeyOf(byte[] cert) {
		// The subject public key bit string is read as an EC point; a key that is not a valid
		// point on the SM2 curve makes decodePoint throw.
		byte[] point = Certificate.getInstance(cert).getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
		return new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(point), SM2_DOMAIN);
	}

	/**
	 * 口令派生的SM4密钥：SM3(容器标识+口令)的前16字节
	 */
	private static byte[] pinKey(String pin, String containerId) {
		// The container ID is prefixed before hashing, so the same PIN yields different keys in
		// different containers; 16 of SM3's 32 digest bytes form the SM4 key.
		return Arrays.copyOf(EncryptionUtil.sm3((containerId + pin).getBytes()), 16);
	}

	private void savePrivateKey(BigInteger d, String pin, String containerId) {
		try {
			byte[] iv = EncryptionUtil.randomBytes(16);
			// The private scalar is padded to exactly 32 big-endian bytes, so leading zero bytes
			// survive the round trip.
			byte[] encrypted = EncryptionUtil.sm4(true, pinKey(pin, containerId), iv,
					BigIntegers.asUnsignedByteArray(32, d));
			// Stored as the hex of the IV followed by the ciphertext; loadPrivateKey splits the
			// decoded bytes at byte 16.
			securePreOperate.setInfoOfCustomer(containerId + "PriKey",
					Util.getHexString(iv, 0) + Util.getHexString(encrypted, 0));
		} catch (Exception e) {
			// Storage or cipher failures become an unchecked exception, so modPin's
			// SEHelperException handler does not catch them.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 用口令解出私钥，并以其公钥与容器中保存的公钥一致来确认口令正确
	 */
	private BigInteger loadPrivateKey(String pin, String containerId) throws SEHelperException {
		String stored = securePreOperate.getInfoOfCustomer(containerId + "PriKey");
		// An empty entry means no key was generated for this container; it is reported separately
		// from a wrong PIN.
		if ("".equals(stored)) {
			throw new SEHelperException("证书不存在");
		}
		try {
			byte[] data = Util.HexStringToBytes(stored);
			// A wrong PIN gives a wrong SM4 key. Decryption then either throws or yields a scalar
			// whose public point differs, and both cases end as the wrong-PIN exception.
			BigInteger d = new BigInteger(1, EncryptionUtil.sm4(false, pinKey(pin, containerId),
					Arrays.copyOf(data, 16), Arrays.copyOfRange(data, 16, data.length)));
			// normalize gives affine coordinates, so this encoding matches the one genKeyPair
			// stored.
			String publicKey = Util.getHexString(SM2_DOMAIN.getG().multiply(d).normalize().getEncoded(false), 0);
			if (publicKey.equals(securePreOperate.getInfoOfCustomer(containerId + "PubKey"))) {
				return d;
			}
		} catch (Exception e) {
			// 口令不对时解密或填充校验失败
		}
		throw new SEHelperException("口令错误");
	}
}

/*
 * Checks SOFSecurityServiceImpl's signing, verification and encryption calls on a certificate
 * issued through ChangePassWActivityTest.applyCert. Before each test the service's static instance
 * is cleared by reflection and a new one is fetched. certOf extracts the signer's certificate from
 * a Base64 P7 with Bouncy Castle, so it can serve as the encryption certificate.
 */
package com.renlelio.www.mobileshieldsdk.service.impl;

import static com.renlelio.www.mobileshieldsdk.activity.ChangePassWActivityTest.applyCert;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SOFSecurityServiceImplTest {
	private final byte[] data = "转账100元给李四".getBytes();
	private SecurityService sof;

	@Before
	public void setUp() throws Exception {
		// the service is a process-wide singleton; each test runs in a fresh application
		Field instance = SOFSecurityServiceImpl.class.getDeclaredField("securityServiceImpl");
		instance.setAccessible(true);
		// Setting the static field securityServiceImpl to null makes getInstance build a new
		// service bound to this test's application.
		instance.set(null, null);
		sof = SOFSecurityServiceImpl.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void signsAndVerifies() throws Exception {
		applyCert("SSN-SOF-1", "111111");
		String p7 = sof.SOF_SignData("", data);
		assertTrue(sof.SOF_VerifySignedDataByP7(p7));
	}

	@Test
	public void encryptsAndDecrypts() throws Exception {
		applyCert("SSN-SOF-2", "111111");
		String cert = certOf(sof.SOF_SignData("", data));

		// Each round trip must return exactly the original bytes: certificate encryption, then
		// envelope encryption, then a symmetric key generated for cert and found again by its id.
		assertArrayEquals(data, sof.SOF_CertDecryptData(0, sof.SOF_CertEncryptData(cert, data)));
		assertArrayEquals(data, sof.SOF_EnvelopeDecrypt(sof.SOF_EnvelopeEncrypt(cert, data)));

		long keyId = sof.SOF_GetSymmKeyID(0, sof.SOF_GenSymmKey(cert));
		byte[] encrypted = sof.SOF_EncryptData(keyId, data);
		// Read as a String, the cipher text must not still contain part of the plain text.
		assertFalse(new String(encrypted).contains("李四"));
		assertArrayEquals(data, sof.SOF_DecryptData(keyId, encrypted));
	}

	@Test
	public void mistakes() throws Exception {
		// With no cipher device id set, signing returns null rather than throwing.
		Variables.CipherEquipmentID = "";
		assertNull(sof.SOF_SignData("", data));

		applyCert("SSN-SOF-3", "111111");
		byte[] p7 = Base64.decode(sof.SOF_SignData("", data), Base64.NO_WRAP);
		// Flipping the lowest bit of the last byte damages the encoded signature, so verification
		// has to return false.
		p7[p7.length - 1] ^= 1;
		assertFalse(sof.SOF_VerifySignedDataByP7(Base64.encodeToString(p7, Base64.NO_WRAP)));
		// Destroying key id 0 reports false, since this test never created a symmetric key.
		assertFalse(sof.SOF_DestroySymmKey(0));
	}

	/** The signer's certificate that the P7 signature carries, in Base64. */
	private static String certOf(String p7) throws Exception {
		// Decodes the P7 as a CMS ContentInfo, reads its SignedData and re-encodes the first
		// certificate it carries; a P7 without certificates would fail here.
		SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(Base64.decode(p7, Base64.NO_WRAP))
				.getContent());
		byte[] cert = signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
		return Base64.encodeToString(cert, Base64.NO_WRAP);
	}
}

/*
 * Checks that DSFUtil and DSFAppointUtil accept a sign only when it is the MD5 of their intent
 * fields, written as key=value pairs sorted by key and joined by "&". Each class uses its own
 * field set.
 */
package com.my.qukanbing.pay.disanfang;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DSFUtilTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger(1, d) reads the digest as positive, and %032x pads it to 32 hex digits so
        // leading zero bytes are kept.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void checkSignAcceptsOnlyTheMd5OfTheIntentFieldsInKeyOrder() throws Exception {
        Intent i = new Intent().putExtra("appId", "A").putExtra("cardId", "C")
                .putExtra("sigkey", "K").putExtra("totalAmount", "9").putExtra("patientNo", "P");
        DSFUtil u = new DSFUtil();
        // Fields missing from the intent appear as "null" and poType is fixed at 5. patientNo,
        // though set, is not part of this class's string.
        u.init(i.putExtra("sign", md5("appId=A&body=null&cardId=C&hiFeeNo=null&insCode=null&mch_id=null"
                + "&notice_url=null&out_trade_no=null&poType=5&sigkey=K&totalAmount=9")));
        assertTrue(u.checkSign());
        u.init(i.putExtra("sign", "0"));
        assertFalse(u.checkSign());

        DSFAppointUtil a = new DSFAppointUtil();
        a.init(i.putExtra("sign", md5("appId=A&body=null&cardId=C&departmentorganId=null&hiFeeNo=null"
                + "&insCode=null&mch_id=null&notice_url=null&organdoctorId=null&out_trade_no=null&patientNo=P"
                + "&poType=3&sigkey=K&sourceDate=null&sourceTimeType=0&timestypeNo=null&totalAmount=9")));
        assertTrue(a.checkSign());
    }
}

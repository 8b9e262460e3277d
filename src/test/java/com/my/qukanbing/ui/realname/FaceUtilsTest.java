/*
 * Drives FaceUtils' face certification against the StandInServer started once for the class.
 * certify() clears the log, starts certification and polls the "mtj" log until the start line
 * shows a biz_no. It then calls QueryNum and waits for its callback, returning the type that
 * callback reports. The two tests share one ID number and differ only in the name, expecting 1 for
 * the matching pair and 0 for the other.
 */
package com.my.qukanbing.ui.realname;

import com.my.qukanbing.ui.user.AccountSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** FaceUtils' Zhima certification: initialize gives a biz_no, the query reports passed or not. */
@RunWith(RobolectricTestRunner.class)
public class FaceUtilsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test in the class, because both tests depend on the server's
        // replies to startFace and QueryNum.
        StandInServer.start();
    }

    /** Starts the certification, waits for its page address, then queries and returns the reported type. */
    private static int certify(String name, String idNo) throws Exception {
        // The log is cleared first, so a start line left over from an earlier certification cannot
        // satisfy the poll below.
        ShadowLog.clear();
        FaceUtils.getInstance().startFace(RuntimeEnvironment.getApplication(), name, idNo, "miyee://zhima");
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mtj")) {
                    // Both checks are needed: the prefix marks the certification start line, and
                    // the biz_no=ZM part shows that initialization returned a number.
                    if (item.msg.startsWith("开始认证url==") && item.msg.contains("biz_no=ZM")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // -1 marks that the callback has not yet run; the one-element array lets the anonymous
        // listener write the result.
        final int[] type = {-1};
        FaceUtils.getInstance().QueryNum(new FaceUtils.AdapterViewClickListener() {
            public void adapterViewClick(int t, Object o) {
                type[0] = t;
            }
        });
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                // Ends the wait only once adapterViewClick has stored a real type over the -1
                // marker.
                return type[0] != -1;
            }
        });
        return type[0];
    }

    @Test
    public void personInRegisterPasses() throws Exception {
        assertEquals(1, certify("张三", "450102199003071238"));
    }

    @Test
    public void nameNotMatchingIdNumberFails() throws Exception {
        assertEquals(0, certify("李四", "450102199003071238"));
    }
}

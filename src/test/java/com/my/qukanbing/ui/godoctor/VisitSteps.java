/*
 * Holds helpers shared by the visit tests. signIn saves a user, a city and hospital 125 through
 * UserUtils, then clears ShadowToast. waitFor runs the main looper until a Check holds, and
 * waitForToast builds such a Check for an exact toast text. The shorter signIn overloads fill in
 * city 450100 and the card CARD.
 */
package com.my.qukanbing.ui.godoctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.util.UserUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the visit tests share: a signed-in patient (孙七) in a city, waiting on the stand-in. */
public final class VisitSteps {

    /**
     * The default patient card. The deposit test also expects it to be shown on screen.
     */
    public static final String CARD = "450102199306150015";

    /**
     * A condition that waitFor polls; the tests write it as an anonymous class.
     */
    public interface Check {
        boolean done();
    }

    /** Saves user vc-NNN (phone 1250000NNNN) with patient 孙七 (card) in the given city; hospital 125 is the saved one. */
    public static void signIn(String userId, String cityId) {
        signIn(userId, cityId, CARD);
    }

    public static void signIn(String userId, String cityId, String card) {
        User user = new User();
        user.getUser().setUserId(userId);
        // Takes the last three characters of the id and left-pads them to four digits with zeros.
        // For example, vc-011 gives 011, then 0011, so the mobile number is 12500000011.
        user.getUser().setMobileNo("1250000" + String.format("%4s", userId.substring(userId.length() - 3)).replace(' ', '0'));
        user.getUser().setIsReal(1);
        user.getUser().setBindFlag(1);
        user.getFamilyMember().setPatientName("孙七");
        user.getFamilyMember().setCardId(card);
        user.getRealUserInfo().setVisitcardNum("G45010299");
        user.getRealUserInfo().setMedicareType(1);
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        City city = new City();
        city.setCityId(cityId);
        // Requests for this city go to the loopback address on port 7003.
        city.setAccessUrl("http://127.0.0.1:7003/");
        UserUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        HospitalLocal hospital = new HospitalLocal();
        hospital.setHospitalId(125);
        hospital.setHospitalName("南宁市第五人民医院");
        UserUtils.saveHospital(RuntimeEnvironment.getApplication(), hospital);
        // Clears the toasts from earlier steps, so a wait on a toast cannot be met by an old one.
        ShadowToast.reset();
    }

    public static void signIn(String userId) {
        signIn(userId, "450100");
    }

    /** Runs the main looper until the check holds (at most about 5 s). */
    public static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle and a final check after the loop mean a condition met in the last round
        // still passes. A timeout fails with the latest toast text in its message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out, toast: " + ShadowToast.getTextOfLatestToast(), check.done());
    }

    public static void waitForToast(final String text) throws InterruptedException {
        waitFor(new Check() {
            public boolean done() {
                // Compares exact text, so a toast whose code in parentheses differs does not count
                // as a match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}

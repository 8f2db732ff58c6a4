/*
 * Starts the app through its real launch intent and real BaseApplication, lets the splash delay
 * pass on Robolectric's main-looper clock, and builds the MainActivity that the splash starts.
 * launchToMain is shared by both tests; what follows depends only on whether MailServer signed an
 * account in beforehand. TestStore is installed around each test so stored accounts do not leak
 * between them.
 */
package com.obralix.email2018.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.ui.signin.SignInHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher (SplashActivity) under the real BaseApplication leads to MainActivity, or to sign-in without an account. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Used only by the stored-account test, whose server.signIn() puts an account in place before
     * launch.
     */
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() {
        TestStore.install();
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /** Starts the launcher as the system does and returns the MainActivity it opens after its delay. */
    private static MainActivity launchToMain() {
        Context app = RuntimeEnvironment.getApplication();
        // Guards that the tests run under the app's own Application class, so whatever it sets up
        // at start is in effect.
        assertTrue(app instanceof BaseApplication);
        // Resolves the launcher from the manifest instead of naming SplashActivity, so the
        // assertion below also checks the manifest entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Nothing is started before the delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the paused main looper's clock by two seconds, which runs the splash's delayed
        // start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void noStoredAccountLeadsToSignIn() {
        MainActivity main = launchToMain();
        // Runs what MainActivity left queued; with no account it then starts sign-in for result
        // with request code 111.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignInHomeActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(111, signIn.requestCode);

        // Backing out of sign-in (no account made) closes the app's main screen.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedAccountOpensMainWithIt() throws Exception {
        // Signs an account in before launch, so MainActivity finds it.
        server.signIn();
        MainActivity main = launchToMain();
        // The address shows once the account has loaded, which happens asynchronously, hence the
        // poll.
        TestStore.until("account shown", () -> MailServer.EMAIL.equals(
                ((TextView) main.findViewById(R.id.tv_mail_address)).getText().toString()));
        // Drains every started activity, since MainActivity may start others; none of them may be
        // sign-in.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(SignInHomeActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        assertFalse(main.isFinishing());
    }
}

/*
 * Checks how the app starts under Robolectric. The launcher LogoActivity waits, then starts
 * LoginActivity and finishes, and the login button shows on that screen. Once the user is signed
 * in, the launcher finishes at once and starts MainActivity instead.
 */
package com.ralbero.xygangchen;

import android.content.Intent;

import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.act_fra.login.LogoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A1: the app starts as Android starts it (HuApplication, then the launcher LogoActivity), and LoginActivity follows;
 * MainActivity instead when it is already open.
 */
public class StartTest extends AppTest {

    @Test
    public void logoOpensLogin() throws Exception {
        LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
        // Advances the main looper by 1.2 s, so the launcher's delayed step runs before the
        // started intent is read.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.button_login).isShown());

        signedIn();
        // After sign-in, no looper idling is needed: the launcher is already finishing and has
        // started MainActivity.
        LogoActivity again = Robolectric.setupActivity(LogoActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}

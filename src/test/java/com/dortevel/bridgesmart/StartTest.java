/*
 * Checks that a fresh start against the stub server leads from the splash to the sign-in screen
 * and leaves a bearer token in Prefs.
 */
package com.dortevel.bridgesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLandsOnSignIn() {
        Intent next = StubSupport.start();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Prefs.getInstance().getBearerToken().startsWith("Bearer "));
    }
}

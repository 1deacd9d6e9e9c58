package com.dortevel.bridgesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLandsOnSignInAndSignInStoresTheLaunchData() {
        Intent next = StubSupport.start();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Prefs.getInstance().getString23().startsWith("Bearer "));

        BridgeSmartDatabaseHandler db = new BridgeSmartDatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getDetails().size());
        assertEquals(HomeActivity.class.getName(), StubSupport.signIn().getComponent().getClassName());
        StubSupport.await(() -> db.getDetails().size() > 0 && db.getFilterNameStep7s().size() > 0);
        assertEquals("101", Prefs.getInstance().getString19());
    }
}

/*
 * Integration test that runs against the stub server after StubSupport.fresh() resets it. It gets
 * an access token straight from the Retrofit API, signs in through NetworkCalls, adds a customer
 * and checks that the signed-in seller's customer list contains that customer. Every call is made
 * synchronously with blockingFirst.
 */
package com.dortevel.bridgesmart.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevel.bridgesmart.StubSupport;
import com.dortevel.bridgesmart.bean.LoginResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Tocken;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallsTest {
    @Test
    public void signsInAndListsTheCustomerItAdded() throws Exception {
        StubSupport.fresh();
        Tocken token = Api.getRetrofit().create(BridgeStoneApi.class)
                .requestToken("YOUR_API_KEY", "YOUR_API_KEY").execute().body();
        // The token's access value becomes the bearer header, and every later NetworkCalls call in
        // this test uses it.
        String bearer = "Bearer " + token.getAccess();
        NetworkCalls calls = new NetworkCalls();

        LoginResponse login = calls.loginUser(bearer, StubSupport.EMAIL, StubSupport.PASSWORD, "1").blockingFirst();
        assertEquals("success", login.getResponse().getResult());
        String seller = login.getLoginData().getSalesExecutiveId();

        // The phone is "98" followed by the nanosecond clock modulo 10^8, so it has at most ten
        // digits and differs from run to run. The final anyMatch then recognises this call's
        // customer by its phone alone.
        String phone = "98" + (System.nanoTime() % 100000000L);
        calls.addCustomer(bearer, "Ravi Transport", phone, "Pune", "ravi" + phone + "@example.com", seller,
                "Ravi Roadways", "1", "1").blockingFirst();
        CustomerList list = calls.getCustomerList(bearer, "2", seller, "1").blockingFirst();
        assertEquals("success", list.getResponse().getResult());
        assertTrue(list.getData().stream().anyMatch(c -> phone.equals(c.getTelephone())));
    }
}

package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;

import com.bralerex.yuekan.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void splashReportsTheDeviceAndOpensMain() throws Exception {
        MainActivity main = startMain().get();
        assertEquals(server.baseUrl(), prefs().getString("sp_app_business_domain", null));
    }
}

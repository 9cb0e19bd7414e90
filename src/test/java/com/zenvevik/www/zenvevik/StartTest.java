/*
 * Checks where launch() leads. On a first run it shows the guide, and skipping the guide records
 * isfirst as false so the next launch goes straight to login. It opens home while the stored token
 * is still accepted, with the bottom tabs switching which fragment is visible. It returns to login
 * with a toast once the backend has replaced the token.
 */
package com.zenvevik.www.zenvevik;

import com.zenvevik.www.zenvevik.activity.GuideActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.LoginActivity;
import com.zenvevik.www.zenvevik.fragment.HomeFragment;
import com.zenvevik.www.zenvevik.fragment.MyFragment;
import com.zenvevik.www.zenvevik.fragment.OrderFragment;

import org.junit.Test;

import server.Data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenLogin() throws Exception {
        launch();
        GuideActivity guide = next(GuideActivity.class);
        click(guide, R.id.tv_guide_skip);
        next(LoginActivity.class);
        assertFalse(app().getSharedPreferences("zenvevik", 0).getBoolean("isfirst", true));
        launch();
        next(LoginActivity.class);
    }

    @Test
    public void anAcceptedTokenOpensHomeWithItsTabs() throws Exception {
        account("13800000001", "secret1");
        signIn("13800000001", "secret1");
        launch();
        HomeActivity home = next(HomeActivity.class);
        click(home, R.id.rl_tab_me);
        assertTrue(fragment(home, MyFragment.class).isVisible());
        click(home, R.id.rl_tab_order);
        assertTrue(fragment(home, OrderFragment.class).isVisible());
        // Only the chosen tab's fragment is visible.
        assertFalse(fragment(home, MyFragment.class).isVisible());
        click(home, R.id.rl_tab_home);
        assertTrue(fragment(home, HomeFragment.class).isVisible());
    }

    @Test
    public void aRefusedTokenLeadsToLogin() throws Exception {
        Data.User u = account("13800000001", "secret1");
        signIn("13800000001", "secret1");
        // Issuing a new token makes the one stored by the sign-in stale, so the startup check
        // refuses it.
        backend.data.newToken(u);
        launch();
        next(LoginActivity.class);
        waitForToast("你账号在其他设备登录过,需要你从新登录一下");
    }
}

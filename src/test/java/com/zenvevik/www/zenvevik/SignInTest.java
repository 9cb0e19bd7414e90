/*
 * Covers the login screen against the backend from AppTest. A good sign-in stores the token both
 * in the TokenDao database and in the application object, and empty or wrong passwords are refused
 * with a dialog and leave no token. The password-reset link hands the typed mobile and a code to
 * RetrieveActivity.
 */
package com.zenvevik.www.zenvevik;

import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.LoginActivity;
import com.zenvevik.www.zenvevik.activity.RetrieveActivity;
import com.zenvevik.www.zenvevik.db.TokenDao;

import android.content.Intent;

import org.junit.Test;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SignInTest extends AppTest {

    @Test
    public void signInStoresTheTokenAndOpensHome() throws Exception {
        Data.User u = account("13800000001", "secret1");
        HomeActivity home = signIn("13800000001", "secret1");
        assertEquals(u.token, new TokenDao(home).querytoken("token"));
        assertEquals(u.token, app().getMtoken());
    }

    @Test
    public void wrongPasswordsAndEmptyFieldsAreRefused() throws Exception {
        account("13800000001", "secret1");
        LoginActivity login = toLogin();
        type(login, R.id.et_login_user, "13800000001");
        click(login, R.id.tv_login);
        // There is no waitFor here: the empty password is refused at once, while the wrong one
        // needs the backend's answer.
        assertEquals("请输入密码~", dialogMessage());
        type(login, R.id.et_login_paw, "wrong");
        click(login, R.id.tv_login);
        waitFor("refusal", () -> "手机号或密码错误".equals(dialogMessage()));
        assertNull(new TokenDao(login).querytoken("token"));
    }

    @Test
    public void loginShowsItsMessageAndLeadsToThePasswordReset() throws Exception {
        Data.User u = account("13800000001", "secret1");
        LoginActivity login = start(new Intent(app(), LoginActivity.class).putExtra("nde", "请先登录"));
        waitForToast("请先登录");
        type(login, R.id.et_login_user, "13800000001");
        click(login, R.id.tv_login_forget);
        RetrieveActivity retrieve = next(RetrieveActivity.class);
        assertEquals("1", retrieve.getIntent().getStringExtra("tab"));
        assertEquals("13800000001", retrieve.getIntent().getStringExtra("user2"));
        // The reset tap has already made the backend issue a code for this mobile, and that code
        // travels in the intent.
        assertEquals(backend.data.codes.get(u.mobile), retrieve.getIntent().getStringExtra("code"));
    }
}

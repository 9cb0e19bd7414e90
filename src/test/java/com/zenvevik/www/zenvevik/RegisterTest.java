/*
 * Drives a whole sign-up through the screens under Robolectric against the in-process backend. The
 * flow enters a mobile number on the login screen, gets a wrong code refused and then a right one
 * accepted, and has mismatched and empty passwords refused before any account exists. It then
 * fills in the profile with an avatar, gender and nickname, and reaches the home screen. A second
 * test seeds an account first and expects the backend's refusal in a dialog. Both read
 * backend.data to learn the code that was sent and to check what was saved.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zenvevik.www.zenvevik.activity.GetVerificationActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.LoginActivity;
import com.zenvevik.www.zenvevik.activity.RegisterSuccessActivity;
import com.zenvevik.www.zenvevik.activity.SetPawActivity;
import com.zenvevik.www.zenvevik.db.TokenDao;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    @Test
    public void aNewUserRegistersSetsUpTheProfileAndReachesHome() throws Exception {
        LoginActivity login = toLogin();
        type(login, R.id.et_login_user, "13900000002");
        click(login, R.id.tv_login_register);
        GetVerificationActivity verify = next(GetVerificationActivity.class);
        // Picks a code that must differ from the stored one, so this first submission is refused:
        // if the stored code is "000000" it types "111111", otherwise "000000".
        type(verify, R.id.Verification_ed, "000000".equals(backend.data.codes.get("13900000002")) ? "111111" : "000000");
        click(verify, R.id.verification_tv2);
        waitForToast("验证码不对,赶紧从新输入!");
        type(verify, R.id.Verification_ed, backend.data.codes.get("13900000002"));
        click(verify, R.id.verification_tv2);

        SetPawActivity paw = next(SetPawActivity.class);
        type(paw, R.id.setpaw_et1, "abc123");
        type(paw, R.id.setpaw_et2, "abc124");
        click(paw, R.id.setpaw_rl5);
        waitForToast("亲,输入的密码不一致");
        emptyPasswordsRefused(paw);
        // After the refused attempts the backend still holds no user for the number; only the
        // matching pair below creates it.
        assertNull(backend.data.byMobile("13900000002"));
        type(paw, R.id.setpaw_et1, "abc123");
        type(paw, R.id.setpaw_et2, "abc123");
        click(paw, R.id.setpaw_rl5);

        // After a successful password step the test expects the login screen and then the profile
        // screen, in that order.
        next(LoginActivity.class);
        RegisterSuccessActivity profile = next(RegisterSuccessActivity.class);
        // The test keeps this reference and later polls its nickName, so the backend must update
        // this same record.
        Data.User u = backend.data.byMobile("13900000002");
        assertEquals("abc123", u.password);
        click(profile, R.id.tv_start_use);
        // Starting without a nickname is refused with a dialog, before any save.
        assertEquals("请输入昵称~", dialogMessage());

        click(profile, R.id.rl_set_avatar);
        // The avatar tap starts a picker for result; the test takes its intent so it can answer
        // it.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File picture = new File(profile.getFilesDir(), "me.jpg");
        // A real 40x40 JPEG in the app's files directory gives the upload a readable file.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        final TokenDao tokens = new TokenDao(profile);
        // Polls the token table until "head_img" holds a URL containing "/uploads/", and returns
        // that URL.
        String avatar = waitFor("avatar upload", () -> {
            String head = tokens.querytoken("head_img");
            return head != null && head.contains("/uploads/") ? head : null;
        });
        assertNotNull(backend.data.uploads.get(avatar.substring(avatar.indexOf("/uploads/"))));

        click(profile, R.id.iv_set_gender_woman);
        type(profile, R.id.et_set_nickname, "小王");
        click(profile, R.id.tv_start_use);
        next(HomeActivity.class);
        waitFor("profile saved", () -> "小王".equals(u.nickName));
    }

    @Test
    public void aRegisteredNumberGetsTheBackendsMessage() throws Exception {
        // The number is already registered before the UI is touched.
        account("13900000002", "abc123");
        LoginActivity login = toLogin();
        type(login, R.id.et_login_user, "13900000002");
        click(login, R.id.tv_login_register);
        waitFor("refusal", () -> "该手机号已注册".equals(dialogMessage()));
    }
}

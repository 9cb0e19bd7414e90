package com.zenvevik.www.zenvevik;

import com.zenvevik.www.zenvevik.activity.GuideActivity;
import com.zenvevik.www.zenvevik.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenLogin() throws Exception {
        launch();
        GuideActivity guide = next(GuideActivity.class);
        click(guide, R.id.tv_guide_skip);
        assertFalse(app().getSharedPreferences("zenvevik", 0).getBoolean("isfirst", true));
        next(LoginActivity.class);
        launch();
        next(LoginActivity.class);
    }
}

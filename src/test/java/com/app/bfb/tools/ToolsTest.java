/*
 * Exercises three helpers through their callers under Robolectric: DimenGenerator's main writing
 * dimension resource folders, UserInfoManager saving, caching and updating an IM user, and
 * OkHttpUtils downloading a file from the test backend through a FileCallBack. The TemporaryFolder
 * rule gives each test a fresh directory that is deleted afterwards. TestSupport.drain runs after
 * every test.
 */
package com.app.bfb.tools;

import com.app.bfb.TestSupport;
import com.app.bfb.dimens.generator.DimenGenerator;
import com.app.bfb.okhttp.OkHttpUtils;
import com.app.bfb.okhttp.callback.FileCallBack;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.database.UserInfoManager;
import cn.jpush.im.android.model.InternalUserInfo;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dimension generator, the IM user cache and the HTTP helper kit, each through its caller. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatorWritesAValuesFolderPerTypeScaledFromTheDesignWidth() throws Exception {
        String dir = System.getProperty("user.dir");
        // The generator writes under user.dir, so it is pointed at the temporary folder for this
        // call and restored in finally even if main throws.
        System.setProperty("user.dir", tmp.getRoot().getAbsolutePath());
        try {
            DimenGenerator.main(new String[0]);
        } finally {
            System.setProperty("user.dir", dir);
        }
        File out = new File(tmp.getRoot(), "androidui/adapter");
        // Five entries are expected in the output folder, one values folder per screen type.
        assertEquals(5, out.list().length);
        String xml = new String(Files.readAllBytes(new File(out, "values-sw360dp/dimens.xml").toPath()), StandardCharsets.UTF_8);
        // The 750-unit design width maps to 360dp here, so one unit is 360/750 = 0.48dp and 75
        // units give 36dp.
        assertTrue(xml.contains("<dimen name=\"dp_750\">360dp</dimen>"));
        assertTrue(xml.contains("<dimen name=\"dp_75\">36dp</dimen>"));
        assertTrue(xml.contains("<dimen name=\"dp_1\">0.48dp</dimen>"));
    }

    @Test
    public void userSavedThroughUserInfoManagerIsReadBackAndUpdated() {
        InternalUserInfo user = new InternalUserInfo();
        long id = 1001;
        user.setUserID(id);
        user.setUserName("alice");
        user.setAppKey("key");
        user.setNickname("Alice");
        assertTrue(UserInfoManager.saveUserInfo(user));
        // Clearing the cache makes the next read come from storage, not from memory.
        UserInfoManager.clearCache();
        assertEquals("Alice", UserInfoManager.getUserInfo("key", "alice").getNickname());

        Map<String, Object> fields = new HashMap<>();
        fields.put(UserInfo.Field.nickname.toString(), "Alice B");
        fields.put(UserInfo.Field.region.toString(), "Hangzhou");
        // Gender is passed as a number, not a string.
        fields.put(UserInfo.Field.gender.toString(), 2);
        UserInfoManager.updateUserInfo(id, fields);
        UserInfoManager.clearCache();
        InternalUserInfo back = UserInfoManager.getUserInfo(id);
        assertEquals("Alice B", back.getNickname());
        assertEquals("Hangzhou", back.getRegion());
        // a cached user updated with one field keeps the others
        UserInfoManager.updateUserInfo(id, Collections.singletonMap(UserInfo.Field.signature.toString(), "hi"));
        assertEquals("Alice B", UserInfoManager.getUserInfo(id).getNickname());
        assertEquals("Hangzhou", UserInfoManager.getUserInfo(id).getRegion());
        // An unknown user name gives null, not an exception.
        assertNull(UserInfoManager.getUserInfo("key", "nobody"));
    }

    @Test
    public void fileCallBackWritesTheBytesServed() throws Exception {
        TestSupport.startBackend();
        String url = "http://download.shopapp.example/app/bfb.apk";
        byte[] served;
        // The served bytes are fetched directly first so the downloaded file can be compared with
        // them.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            served = r.body().bytes();
        }
        // One-element arrays let the anonymous callback hand back a result, since it can only
        // capture effectively final locals.
        File[] done = new File[1];
        Exception[] failed = new Exception[1];
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(tmp.getRoot().getAbsolutePath(), "bfb.apk") {
            @Override
            public void onError(Call call, Exception e, int id) {
                failed[0] = e;
            }

            @Override
            public void onResponse(File file, int id) {
                done[0] = file;
            }
        });
        // Waits for either callback, so a failed download ends the wait too, and the next line
        // reports its exception.
        assertTrue(TestSupport.waitFor(() -> done[0] != null || failed[0] != null));
        assertNull(failed[0]);
        // Checking the body is non-empty keeps the comparison below from passing on two empty
        // files.
        assertTrue(served.length > 0);
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(new File(tmp.getRoot(), "bfb.apk").toPath())));
    }
}

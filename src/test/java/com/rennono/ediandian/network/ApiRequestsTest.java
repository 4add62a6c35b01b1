package com.rennono.ediandian.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.helper.EncryptUtils;
import com.google.gson.JsonObject;
import com.rennono.ediandian.bean.LoginInfo;
import com.rennono.ediandian.config.UrlUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StandIn standIn;

    @Before
    public void startStandIn() {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** Subscribes and runs the main looper until the result (or error) arrives there. */
    public static <T> T await(Observable<T> observable) throws Throwable {
        AtomicReference<Object> box = new AtomicReference<>();
        observable.subscribe(box::set, box::set);
        for (int i = 0; i < 1000 && box.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (box.get() instanceof Throwable) throw (Throwable) box.get();
        assertNotNull("no answer", box.get());
        @SuppressWarnings("unchecked") T result = (T) box.get();
        return result;
    }

    public static String register(String phone, String password) throws Throwable {
        ResultData<?> registered = await(ApiRequests.registerDriver(phone, "张三", 1, "110101199001011234",
                0L, "0", "0", "京A12345", "d", password, "i", "p", "s"));
        assertEquals(registered.getMessage(), 0, registered.getResult_code());
        return ((JsonObject) registered.getData()).get("id").getAsString();
    }

    @Test
    public void signsInWithTheRegisteredPasswordOnly() throws Throwable {
        String id = register("8613800000001", "secret1");

        ResultData<LoginInfo> ok = await(ApiRequests.login("8613800000001", EncryptUtils.encrypt("secret1")));
        assertEquals(0, ok.getResult_code());
        assertEquals(id, ok.getData().getId());
        assertEquals(0, ok.getData().getRole());

        ResultData<LoginInfo> wrong = await(ApiRequests.login("8613800000001", EncryptUtils.encrypt("secret2")));
        assertEquals(1, wrong.getResult_code());
        assertEquals("密码错误", wrong.getMessage());
    }

    @Test
    public void uploadGivesTheAddressOfTheStoredFile() throws Throwable {
        File photo = tmp.newFile("head.jpg");
        byte[] content = {1, 2, 3, 4, 5, 0, (byte) 0xff};
        Files.write(photo.toPath(), content);

        String url = await(ApiRequests.uploadFileForUrl(photo));

        assertTrue(url, url.startsWith(UrlUtils.getServerUrl()));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(content, response.body().bytes());
        }

        AtomicReference<Boolean> done = new AtomicReference<>(false);
        ResultData<com.google.gson.JsonObject> withProgress = await(ApiRequests.uploadFileWithProgress(photo,
                (written, total, finished) -> done.set(finished && written == total)));
        assertTrue(withProgress.getData().get("str").getAsString().startsWith(UrlUtils.getServerUrl()));
        assertTrue(done.get());
    }
}

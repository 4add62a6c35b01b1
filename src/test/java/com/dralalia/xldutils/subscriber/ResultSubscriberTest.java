/*
 * Tests ResultSubscriber, which turns a ResultData reply or an error into success data or an error
 * toast and hides the host's loading dialog. Each test starts a BaseActivity host with its loading
 * dialog showing, feeds a Recorder one Observable, and checks what it captured along with the
 * latest toast and dialog. Observable.just and error deliver synchronously, so the checks can run
 * right after subscribe.
 */
package com.dralalia.xldutils.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ResultSubscriberTest {

    public static class Host extends BaseActivity {
    }

    /**
     * Keeps the data from onSuccess and the code passed to showError, then lets the base showError
     * do its own display.
     */
    static class Recorder extends ResultSubscriber<String> {
        String data;
        int errorCode;

        Recorder(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String message, String data) {
            this.data = data;
        }

        @Override
        protected void showError(int code, String message) {
            errorCode = code;
            super.showError(code, message);
        }
    }

    private Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // The dialog is shown first so that each test can check the subscriber hides it whatever
        // the outcome.
        host.showLoadingDialog();
    }

    private static Observable<ResultData<String>> reply(String json) {
        // The anonymous TypeToken keeps ResultData's String type argument for Gson.
        return Observable.just(new Gson().<ResultData<String>>fromJson(json, new TypeToken<ResultData<String>>() {
        }.getType()));
    }

    @Test
    public void successHandsOnTheDataAndHidesTheLoadingDialog() {
        Recorder recorder = new Recorder(host);
        // A result_code of 0 counts as success, and the data field reaches onSuccess.
        reply("{\"result_code\":0,\"message\":\"ok\",\"data\":\"A1\"}").subscribe(recorder);

        assertEquals("A1", recorder.data);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNonZeroResultCodeIsShownAsAnApiError() {
        Recorder recorder = new Recorder(host);
        // A non-zero code sends the server's message to showError and a toast. onSuccess never
        // runs, so data stays null.
        reply("{\"result_code\":3,\"message\":\"余额不足\"}").subscribe(recorder);

        assertEquals(null, recorder.data);
        assertEquals(3, recorder.errorCode);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void networkAndParseFailuresShowTheirOwnMessages() {
        // A ConnectException shows the shared requestErrorMessage, while a JsonSyntaxException
        // shows its own parse-error text.
        Observable.<ResultData<String>>error(new ConnectException()).subscribe(new Recorder(host));
        assertEquals(ResultSubscriber.requestErrorMessage, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Observable.<ResultData<String>>error(new JsonSyntaxException("bad")).subscribe(new Recorder(host));
        assertEquals("数据解析出错啦！", ShadowToast.getTextOfLatestToast());
    }
}

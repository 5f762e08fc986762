/*
 * Runs two network requests without any screen: an UploadTask, whose answer reaches the test
 * through EventBus, and a BaseRequest switched to DELETE, which HttpClientHelper executes
 * directly. Each test starts from a reset backend. The upload test registers this object on
 * EventBus so onEvent can store the posted answer, and tearDown unregisters it.
 */
package cn.com.gardevex.tinkersframework.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldatro.geomanticomen.AppTestSupport;
import com.peldatro.geomanticomen.request.base.BaseRequest;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.backend.StandInServer;

/** The framework's requests that no screen sends yet: a file upload and a DELETE. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

    /**
     * The string posted on EventBus by the upload; it stays null until the answer arrives, which
     * is what idleUntil polls for.
     */
    private String posted;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers String events here by the onEvent name while this object is registered.
     */
    public void onEvent(String answer) {
        posted = answer;
    }

    @Test
    public void uploadSendsTheFilesOverHttpsAndPostsTheServersAnswer() throws Exception {
        byte[] picture = "a picture".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("upload", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), picture);
        EventBus.getDefault().register(this);
        // The token comes from logging a mobile in on StandInServer, prefixed with Bearer the way
        // the app stores it.
        new UploadTask(new String[]{file.getPath()}, "Bearer " + StandInServer.loginAs("13812345678")) {
            @Override
            protected Object handleResult(String responseBody) {
                return responseBody;
            }
        }.execute();
        AppTestSupport.idleUntil(() -> posted != null);
        // The test expects error_code 0000 and the stored file's URL in response_param[0]; the
        // URL's last path segment names the file on the server, whose bytes must equal the picture
        // written above.
        JSONObject answer = JSON.parseObject(posted);
        assertEquals(answer.toJSONString(), "0000", answer.getString("error_code"));
        String url = answer.getJSONArray("response_param").getString(0);
        assertArrayEquals(picture, StandInServer.uploadedFile(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void aDeleteRequestIsSentAndAnswered() {
        BaseRequest request = new BaseRequest("API_ID_REQUEST_USER_INFO", "/api/userInfo") {
            {
                // Instance initializer of the anonymous subclass: switches the method to DELETE
                // before execute reads it.
                setMethod(HttpClientHelper.HttpMethod.DELETE);
            }
        };
        ApiResponse response = HttpClientHelper.execute(request);
        // The server refuses DELETE as a business error rather than a transport failure, and its
        // message is passed through unchanged.
        assertEquals(ApiResponse.Status.BusinessError, response.getStatus());
        assertEquals("请求方式不支持", response.getMessage());
    }
}

/*
 * Sends the app's own request objects to the test server through NetRequestUtil, signed by
 * SignUtils and sent as a JSON body, then reads the reply back into response classes. One test
 * plays three laps of a ball round, claims the round's reward once, and checks that a second claim
 * is refused. It also checks that a request signed with another key is refused and that neither
 * refusal changes the cash balance. The post helper turns the asynchronous callback into a
 * blocking call by waiting until the listener has stored an answer.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.*;

import android.app.Application;

import com.android.common.utils.JsonHelper;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.video.VideoBallFinalProfitRequest;
import com.bralerex.yuekan.net.request.video.VideoBallRoundProfitRequest;
import com.bralerex.yuekan.net.response.video.VideoBallProfitResponse;
import com.bralerex.yuekan.net.response.video.VideoBallRoundResponse;
import com.bralerex.yuekan.utils.SignUtils;

import org.junit.Before;
import org.junit.Test;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** The app's requests, signed and packed as the pages do, against the server replacement. */
public class NetTest extends AppTestBase {

    @Before
    public void initHttp() {
        // xUtils must be initialised with the application before any RequestParams are sent
        // through NetRequestUtil.
        x.Ext.init((Application) context);
    }

    @Test
    public void aClaimPaysOnceAndOnlySignedRequestsCount() throws Exception {
        VideoBallRoundResponse round = null;
        // Laps 0, 1 and 2 are each signed and posted, and round keeps only the reply to the last
        // one, lap 2.
        for (int lap = 0; lap < 3; lap++) {
            VideoBallRoundProfitRequest request = new VideoBallRoundProfitRequest();
            request.setCur_lap(lap);
            round = post(AppURL.VIDEO_BALL_ROUND, request, SignUtils.sign(request, null), VideoBallRoundResponse.class);
        }
        assertEquals("the third lap completes the round", 0, round.getReceived());

        // The result id travels packed in data, as MainVideoFragment.requestBallProfit sends it.
        VideoBallFinalProfitRequest claim = new VideoBallFinalProfitRequest();
        claim.setAdv_requestid("");
        // The claim's data is the round's general result id followed by a comma, encoded by
        // SignUtils.
        claim.setData(SignUtils.encode(round.getGeneral_resultid() + ","));
        // The cash balance is read before the claim, so the payout can be checked as an exact
        // difference.
        int cash = server.getCashCents();
        VideoBallProfitResponse paid = post(AppURL.VIDEO_BALL_PROFIT, claim, SignUtils.sign(claim, null), VideoBallProfitResponse.class);
        assertEquals(1, paid.getRet_code());
        assertEquals(cash + paid.getAccount_profit(), server.getCashCents());

        // The same claim is signed again and resent, so only the repeat, not the signature, should
        // make the server refuse it.
        VideoBallProfitResponse again = post(AppURL.VIDEO_BALL_PROFIT, claim, SignUtils.sign(claim, null), VideoBallProfitResponse.class);
        assertNotEquals(1, again.getRet_code());
        assertEquals("该奖励已领取，请勿重复领取", again.getMsg_desc());

        VideoBallRoundProfitRequest next = new VideoBallRoundProfitRequest();
        // This signature uses a different key from the one passed as null above, so the server's
        // check fails and the body's content does not matter.
        VideoBallRoundResponse forged = post(AppURL.VIDEO_BALL_ROUND, next, SignUtils.sign(next, "other-key"), VideoBallRoundResponse.class);
        assertEquals(0, forged.getRet_code());
        assertEquals("签名校验失败", forged.getMsg_desc());
        // The balance still equals the one after the single payout, so neither refused request
        // paid anything.
        assertEquals(cash + paid.getAccount_profit(), server.getCashCents());
    }

    /**
     * Posts the request as JSON with its signature in the sppid header, blocks until the listener
     * answers, then parses the reply as the given type.
     */
    private <T> T post(String path, Object request, String sppid, Class<T> type) throws InterruptedException {
        RequestParams params = new RequestParams(AppURL.getHOST() + path);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(JsonHelper.getInstance().toJson(request));
        // A one-element array lets the anonymous listener write the reply; null there means no
        // answer has come yet.
        final String[] answer = new String[1];
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override public void onSuccess(String result) { answer[0] = result; }
            // A failure stores an empty string so the wait below still ends instead of timing out.
            @Override public void onFailed(Throwable ex, boolean isOnCallback) { answer[0] = ""; }
            @Override public void onFinished() { }
        });
        waitFor("the answer of " + path, () -> answer[0] != null);
        return JsonHelper.getInstance().fromJson(answer[0], type);
    }
}

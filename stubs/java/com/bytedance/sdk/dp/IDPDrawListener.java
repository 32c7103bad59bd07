/*
 * Stand-in for the content SDK's feed listener (the content service is not rebuilt here): every
 * method does nothing until overridden. The stand-in feed (DPDrawFragment) reports play, pause,
 * continue, page changes and page state.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public abstract class IDPDrawListener {

    public void onDPRequestStart(Map<String, Object> map) { }
    public void onDPRequestSuccess(List<Map<String, Object>> list) { }
    public void onDPRequestFail(int code, String msg, Map<String, Object> map) { }
    public void onDPClickAvatar(Map<String, Object> map) { }
    public void onDPClickAuthorName(Map<String, Object> map) { }
    public void onDPClickLike(boolean isLike, Map<String, Object> map) { }
    public void onDPClickComment(Map<String, Object> map) { }
    public void onDPClickShare(Map<String, Object> map) { }
    public void onDPVideoPlay(Map<String, Object> map) { }
    public void onDPVideoPause(Map<String, Object> map) { }
    public void onDPVideoContinue(Map<String, Object> map) { }
    public void onDPVideoOver(Map<String, Object> map) { }
    public void onDPVideoCompletion(Map<String, Object> map) { }
    public void onDPPageChange(int position) { }
    public void onDPPageChange(int position, Map<String, Object> map) { }
    public void onDPReportResult(boolean isSuccess) { }
    public void onDPReportResult(boolean isSuccess, Map<String, Object> map) { }
    public void onDPPageStateChanged(DPPageState state) { }
    public void onDPRefreshFinish() { }
    public void onDPClose() { }
}

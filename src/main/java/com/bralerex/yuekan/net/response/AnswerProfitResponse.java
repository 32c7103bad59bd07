package com.bralerex.yuekan.net.response;

/**
 * Answer to the new-user package claim.
 */
public class AnswerProfitResponse extends BaseResponse {
}

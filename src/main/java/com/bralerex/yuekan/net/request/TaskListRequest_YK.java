package com.bralerex.yuekan.net.request;

/**
 * Task list (VIDEO_TASK_LIST); carries only the common fields.
 */
public class TaskListRequest_YK extends BaseRequestData {
}

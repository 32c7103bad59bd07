package com.bralerex.yuekan.net.request;

/**
 * Device report (APP_REPORT_DEVICE_INFO); sent encrypted, signed like the others.
 */
public class EquipmentRequest extends BaseRequestData {
}

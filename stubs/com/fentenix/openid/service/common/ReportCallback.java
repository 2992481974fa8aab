/*
 * Stand-in for the statistics library's ReportCallback. The SDK only hands an instance to
 * ActiveReporter.start; the stand-in reports nowhere, so nothing calls it back.
 */
package com.fentenix.openid.service.common;

public class ReportCallback {
}
